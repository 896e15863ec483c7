/*
 * When run, this copies the fans list from a parsed event into the owner's side panel; if the
 * panel is still null, the event is simply dropped.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.game.room.parser2.FansListParser;

final class EventDispatcher implements Runnable {
    final VertRoomFragment owner;
    final FansListParser event;

    EventDispatcher(VertRoomFragment fragment, FansListParser parser) {
        owner = fragment;
        event = parser;
    }

    @Override
    public final void run() {
        if (owner.sidePanel != null) {
            owner.sidePanel.setMembers(event.getFans());
        }
    }
}
