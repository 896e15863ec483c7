/*
 * Forwards a click on the SharePopup's cancel button to the listener the popup holds at click
 * time, and does nothing when none is set.
 */
package com.galmeto.kkcommon.popup;

import android.view.View;

final class PopupButtonClickListener implements View.OnClickListener {
    final SharePopup popup;

    PopupButtonClickListener(SharePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        if (popup.clickListener != null) {
            popup.clickListener.onClick(v);
        }
    }
}
