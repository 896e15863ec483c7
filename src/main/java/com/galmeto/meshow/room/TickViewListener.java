/*
 * Relays the tick view's completion to the attention view's handler, starting the checked-view
 * slide-in 200 ms later.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.room.widget.TickView;

final class TickViewListener implements TickView.TickStopListener {

    final RoomAttentionView owner;

    TickViewListener(RoomAttentionView view) {
        this.owner = view;
    }

    @Override
    public final void onDone() {
        owner.handler.sendEmptyMessageDelayed(RoomAttentionView.MSG_NUM_ANIM_START, 200);
    }
}
