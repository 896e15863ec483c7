package com.galmeto.meshow.main.meshow;

import android.view.View;

/**
 * Same forwarding as DiamondRetryListener; the index is fixed when built.
 */
final class RedHeartRetryListener implements View.OnClickListener {
    final StarLevelHandler handler;
    final int index;

    RedHeartRetryListener(StarLevelHandler handler, int index) {
        this.handler = handler;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {

        StarLevelActivity.loadRoomList(index);
    }
}
