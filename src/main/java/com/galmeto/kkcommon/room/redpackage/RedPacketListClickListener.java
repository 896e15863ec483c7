/*
 * Calls setPlaying(true) on the room presenter when the float's packet-list button is tapped.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.view.View;

final class RedPacketListClickListener implements View.OnClickListener {
    RedPacketListClickListener(RedPacketFloatView redPacketFloatView) {
        this.floatView = redPacketFloatView;
    }

    final RedPacketFloatView floatView;

    @Override
    public final void onClick(View view) {
        // This is the opposite of the grab callback, which calls setPlaying(false) for a packet
        // that is still queued.
        floatView.roomController.getPresenter().setPlaying(true);
    }
}
