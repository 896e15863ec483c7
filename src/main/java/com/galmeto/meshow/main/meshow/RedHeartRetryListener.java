package com.galmeto.meshow.main.meshow;

import android.view.View;

/**
 * Same forwarding as the tab listener; the position is fixed when built.
 */
final class RedHeartRetryListener implements View.OnClickListener {
    final StarLevelHandler adapter;
    final int position;

    RedHeartRetryListener(StarLevelHandler h, int i) {
        this.adapter = h;
        this.position = i;
    }

    @Override
    public final void onClick(View v) {

        StarLevelActivity.loadRoomList(position);
    }
}
