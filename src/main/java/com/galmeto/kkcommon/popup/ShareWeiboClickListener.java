package com.galmeto.kkcommon.popup;

import android.view.View;

final class ShareWeiboClickListener implements View.OnClickListener {
    final SharePopup2 popup;

    ShareWeiboClickListener(SharePopup2 popup) {
        this.popup = popup;
    }

    /**
     * Platform code 2 must be stored on shareInfo before shareInApp reads it.
     */
    @Override
    public final void onClick(View v) {
        if (v != null) {
            v.setTag(false);
        }
        popup.platform = 2;
        popup.shareInfo.setType(popup.platform);
        popup.shareInApp(v);
    }
}
