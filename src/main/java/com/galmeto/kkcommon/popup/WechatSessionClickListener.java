/*
 * WeChat share action for platform 3. It fills in a default title when none is set and creates a
 * WeChat API object that it stores on the popup. If WeChat is installed and supports the API, it
 * registers the popup's app id and calls shareToWechatFriend. If WeChat is missing or unsupported,
 * it shows a toast.
 */
package com.galmeto.kkcommon.popup;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

final class WechatSessionClickListener implements View.OnClickListener {
    final ShareSheetPopup popup;

    WechatSessionClickListener(ShareSheetPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        if (v != null) {
            v.setTag(false);
        }
        popup.platform = 3;
        popup.shareInfo.setType(popup.platform);
        // Only an empty or null title is replaced, using shareTitleFormat with getTitle(), the
        // same rule as the QQ action.
        if (TextUtils.isEmpty(popup.shareInfo.getShareTitle())) {
            popup.shareInfo.setShareTitle(popup.context.getString(
                    ResourceIds.StringIds.shareTitleFormat, popup.shareInfo.getTitle()));
        }
        // A new API object is created on every click and replaces popup.wxApi.
        popup.wxApi = WXAPIFactory.createWXAPI(popup.context,
                popup.getWechatAppId());
        if (popup.wxApi.isWXAppInstalled() && popup.wxApi.isWXAppSupportAPI()) {
            boolean isWxAppRegOk = popup.wxApi.registerApp(popup
                    .getWechatAppId());
            // When registration returns false, the click ends here without a toast or a share.
            if (isWxAppRegOk) {
                popup.shareToWechatFriend(v);
            }
        } else {
            CommonUtil.showToastResId(popup.context, ResourceIds.StringIds.wechatUnavailable);
        }
    }
}
