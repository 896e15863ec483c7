/*
 * Click handler that records a top-click statistics event for the room page, then shows
 * registration to a logged-out user or sets the presenter's buffer state to 1.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;

import com.galmeto.kkcommon.util.StatisticsReporter;

final class TopClickListener implements View.OnClickListener {
    final VertRoomFragment owner;

    TopClickListener(VertRoomFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        owner.getActivity();
        StatisticsReporter.insertNormalPage(StatisticsReporter.PAGE_ROOM, StatisticsReporter.EVENT_TOP_CLICK);
        if (!owner.loggedIn) {
            owner.showRegLayout();
        } else {
            owner.getPresenter().setBufferState(1);
        }
    }
}
