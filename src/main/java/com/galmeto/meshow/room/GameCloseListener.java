/*
 * Close button of the H5 game layout: hides the layout, then calls its onHidden, in that order.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class GameCloseListener implements View.OnClickListener {
    final RoomH5GameLayout layout;

    GameCloseListener(RoomH5GameLayout owner) {
        this.layout = owner;
    }

    @Override
    public final void onClick(View v) {
        layout.setVisibility(View.GONE);
        layout.onHidden();
    }
}
