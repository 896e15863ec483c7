/*
 * On popup dismissal, notifies the panel's own dismissListener if one is set, then calls the
 * panel's dismiss.
 */
package com.galmeto.game.room.popup;

import android.widget.PopupWindow;

final class DismissListener implements PopupWindow.OnDismissListener {
    final PopupPanel popup;

    DismissListener(PopupPanel popup) {
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        if (popup.dismissListener != null) {
            popup.dismissListener.onDismiss();
        }
        popup.dismiss();
    }
}
