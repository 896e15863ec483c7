package com.galmeto.meshow.main.meshow;

import android.view.View;

/**
 * Retry action for a failed first load: re-requests the list of the index fixed at
 * construction.
 */
final class DiamondRetryListener implements View.OnClickListener {
    final StarLevelHandler handler;
    final int              index;

    DiamondRetryListener(StarLevelHandler handler, int index) {
        this.handler = handler;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {

        StarLevelActivity.loadRoomList(index);
    }
}
