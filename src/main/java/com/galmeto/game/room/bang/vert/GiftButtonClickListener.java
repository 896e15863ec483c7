/*
 * Click listener that opens the owning fragment's gift pop through showGiftPop(0), which also
 * handles the not-logged-in case.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;

final class GiftButtonClickListener implements View.OnClickListener {
    final VertRoomFragment owner;

    GiftButtonClickListener(final VertRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        owner.showGiftPop(0);
    }
}
