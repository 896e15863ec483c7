/*
 * QQ share action. It records platform 4 on the share info and fills in a default title when none
 * is set. It picks an image address, falling back to a fixed one, and notifies the popup's confirm
 * listener. It then passes the title, the share message, the resolved link and the image to
 * CommonUtil.shareToQQ.
 */
package com.galmeto.kkcommon.popup;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.util.CommonUtil;

final class QQShareClickListener implements View.OnClickListener {
    final ShareSheetPopup popup;

    QQShareClickListener(ShareSheetPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        if (v != null) {
            // confirmListener receives the clicked view with its tag set to false.
            v.setTag(false);
        }
        popup.platform = 4;
        popup.shareInfo.setType(popup.platform);
        // Only an empty or null title is replaced, so a title set earlier by a caller or a
        // previous share is kept. The default title is built from shareTitleFormat applied to
        // getTitle().
        if (TextUtils.isEmpty(popup.shareInfo.getShareTitle())) {
            popup.shareInfo.setShareTitle(popup.context.getString(
                    ResourceIds.StringIds.shareTitleFormat, popup.shareInfo.getTitle()));
        }
        // The value of getWeiboText is used as the image address. When it is empty or null, the
        // fixed address below is used instead.
        String imageUrl = popup.shareInfo.getWeiboText();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://images.example/activity/image/3365/20160415104522_506.png";
        }
        // The confirm listener runs before the share call, so it sees platform 4 already set.
        popup.confirmListener.onClick(v);
        CommonUtil.shareToQQ(popup.context, popup.shareInfo.getShareTitle(),
                popup.getShareMessage(),
                ShareContent.resolveShareUrl(popup.shareInfo), imageUrl,
                popup.shareInfo);

    }
}
