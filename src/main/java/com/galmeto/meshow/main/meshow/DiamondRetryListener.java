package com.galmeto.meshow.main.meshow;

import android.view.View;

/**
 * Retry action for a failed first load: re-requests the list of the index fixed at
 * construction.
 */
final class DiamondRetryListener implements View.OnClickListener {
    final StarLevelHandler adapter;
    final int              position;

    DiamondRetryListener(StarLevelHandler adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void onClick(View v) {

        StarLevelActivity.loadRoomList(position);
    }
}
