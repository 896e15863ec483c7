/*
 * Closes the first-visit room guide mask. On click it reports a close-guide stats event, turns the
 * guide setting off so initViews won't add the mask again, and removes the mask from the root
 * view.
 */
package com.galmeto.game.room;

import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.util.StatsEvents;

final class TipLayoutClickListener implements View.OnClickListener {
    final GameRoomFragment room;
    final RelativeLayout layout;

    TipLayoutClickListener(GameRoomFragment room, RelativeLayout layout) {
        this.room = room;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        // Once the setting is off, further clicks do nothing.
        if (GameSettings.getInstance().isShowRoomGuide()) {
            room.getRoomActivity();
            StatsEvents.reportPage(StatsEvents.PAGE_ROOM, StatsEvents.EVENT_CLOSE_GUIDE);
            GameSettings.getInstance().setShowRoomGuide(false);
            room.rootView.removeView(layout);
        }
    }
}
