/*
 * Makes the input layout visible again when the gift panel closes, reversing showGiftPop; the 0
 * passed to setVisibility equals View.VISIBLE.
 */
package com.galmeto.game.room.bang.vert;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final VertRoomFragment owner;

    PopupDismissListener(final VertRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        owner.inputLayout.setVisibility(0);
    }
}
