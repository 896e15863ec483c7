/*
 * Closes the room's popup panel whenever the view this listener is attached to is clicked.
 */
package com.galmeto.game.room;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final GameRoomFragment owner;
    DismissClickListener(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final void onClick(View view) {
        owner.panel.dismiss();
    }

}
