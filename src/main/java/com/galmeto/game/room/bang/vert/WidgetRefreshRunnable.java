/*
 * When run, this refreshes the owner's dialog, which must be a UserCardDialog or the cast throws.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.game.room.widget.UserCardDialog;

final class WidgetRefreshRunnable implements Runnable {
    final VertRoomFragment owner;

    WidgetRefreshRunnable(VertRoomFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        ((UserCardDialog) owner.dialog).refresh();
    }
}
