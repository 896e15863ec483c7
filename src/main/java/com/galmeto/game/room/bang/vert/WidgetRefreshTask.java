/*
 * When run, this casts the owner's dialog to UserCardDialog and refreshes it, so the dialog must
 * be that type.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.game.room.widget.UserCardDialog;

final class WidgetRefreshTask implements Runnable {
    final VertRoomFragment owner;

    WidgetRefreshTask(VertRoomFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        ((UserCardDialog) owner.dialog).refresh();
    }
}
