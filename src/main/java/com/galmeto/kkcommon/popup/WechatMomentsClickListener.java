/*
 * WeChat share action for platform 5. It creates a WeChat API object with the popup's app id and
 * stores it on the popup. If WeChat is installed and supports the API, it registers the app id and
 * calls shareToWechat. If WeChat is missing or unsupported, it shows a toast; if registration
 * fails, nothing happens.
 */
package com.galmeto.kkcommon.popup;

import android.view.View;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

final class WechatMomentsClickListener implements View.OnClickListener {
    final ShareSheetPopup popup;

    WechatMomentsClickListener(ShareSheetPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        if (v != null) {
            v.setTag(false);
        }
        popup.platform = 5;
        popup.shareInfo.setType(popup.platform);
        // A new API object is created on every click and replaces the one the popup held before.
        popup.wxApi = WXAPIFactory.createWXAPI(popup.context,
                popup.getWechatAppId());
        if (popup.wxApi.isWXAppInstalled() && popup.wxApi.isWXAppSupportAPI()) {
            boolean isWxAppRegOk = popup.wxApi.registerApp(popup
                    .getWechatAppId());
            // When registration returns false, the click ends here without a toast.
            if (isWxAppRegOk) {
                popup.shareToWechat(v);
            }
        } else {
            CommonUtil.showToastResId(popup.context, ResourceIds.StringIds.wechatUnavailable);
        }
    }
}
