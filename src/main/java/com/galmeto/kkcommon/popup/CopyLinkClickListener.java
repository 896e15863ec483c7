/*
 * Copy-link action of a share sheet. It records platform 4103 on the share info and notifies the
 * popup's confirm listener. It then puts the popup's share message on the clipboard and shows a
 * toast.
 */
package com.galmeto.kkcommon.popup;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;

final class CopyLinkClickListener implements View.OnClickListener {
    final ShareSheetPopup popup;

    CopyLinkClickListener(ShareSheetPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.platform = 4103;
        popup.shareInfo.setType(popup.platform);
        if (v != null) {
            // confirmListener receives the clicked view with its tag set to false.
            v.setTag(false);
        }
        // The confirm listener runs before the copy, so an exception thrown there leaves the
        // clipboard unchanged.
        popup.confirmListener.onClick(v);

        // Uses android.text.ClipboardManager, whose setText stores plain text.
        ClipboardManager cm = (ClipboardManager) popup.context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(popup.getShareMessage());
        CommonUtil.showToastResId(popup.context, ResourceIds.StringIds.linkCopied);
    }
}
