/*
 * Share action for platform 1. It records the platform on the share info and chooses the image
 * address with the same fixed fallback as the QQ action. It notifies confirmListener and then
 * calls CommonUtil.shareToQzone. Unlike the QQ action, it does not fill in a missing share title.
 */
package com.galmeto.kkcommon.popup;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.util.CommonUtil;

final class ShareClickListener implements View.OnClickListener {
    final ShareSheetPopup popup;

    ShareClickListener(ShareSheetPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        if (v != null) {
            v.setTag(false);
        }
        popup.platform = 1;
        popup.shareInfo.setType(popup.platform);
        // getWeiboText supplies the image address. An empty or null value falls back to the fixed
        // address.
        String imageUrl = popup.shareInfo.getWeiboText();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://images.example/activity/image/3365/20160415104522_506.png";
        }
        // The confirm listener runs before the share call, with the view's tag already set to
        // false.
        popup.confirmListener.onClick(v);
        CommonUtil.shareToQzone(popup.context, popup.shareInfo.getShareTitle(),
                popup.getShareMessage(),
                ShareContent.resolveShareUrl(popup.shareInfo), imageUrl,
                popup.shareInfo);

    }
}
