/*
 * Hands one page of members, with its start index and totals, to the grid adapter; setMembers
 * posts it on the grid's root view.
 */
package com.galmeto.game.room.bang.vert;

import java.util.ArrayList;

final class MembersUpdateTask implements Runnable {
    final VertMemberGrid owner;
    final ArrayList list;
    final int start;
    final int total;
    final int guests;

    MembersUpdateTask(VertMemberGrid owner, ArrayList list, int start, int total, int guests) {
        this.owner = owner;
        this.list = list;
        this.start = start;
        this.total = total;
        this.guests = guests;
    }

    @Override
    public final void run() {
        // rootView != null decides whether setList redraws the list after it accepts the page.
        owner.adapter.setList(list, start, total, guests,
                owner.rootView != null);
    }
}
