/*
 * Share action for platform 2. It records the platform on the share info and hands the clicked
 * view to the popup's shareInApp. It does not call confirmListener itself.
 */
package com.galmeto.kkcommon.popup;

import android.view.View;

final class ShareWeiboClickListener implements View.OnClickListener {
    final ShareSheetPopup popup;

    ShareWeiboClickListener(ShareSheetPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        if (v != null) {
            // The view reaches shareInApp with its tag set to false.
            v.setTag(false);
        }
        popup.platform = 2;
        popup.shareInfo.setType(popup.platform);
        popup.shareInApp(v);
    }
}
