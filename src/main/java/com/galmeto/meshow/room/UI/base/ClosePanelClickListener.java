/*
 * Closes the action panel on a tap. It logs an action-close event, drops any pending message 256
 * from the host's handler and dismisses the popup manager. The handler and popup steps are each
 * skipped when their object is null.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.util.StatisticsReporter;

final class ClosePanelClickListener implements View.OnClickListener {
    final AbstractRoomFragment host;

    ClosePanelClickListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.getRoomActivity();
        StatisticsReporter.insertNormalPage(StatisticsReporter.ROOM_PAGE, StatisticsReporter.EVENT_ACTION_CLOSE);
        if (host.mHandler != null) {
            host.mHandler.removeMessages(256);
        }
        if (host.mPopupManager != null) {
            host.mPopupManager.dismiss();
        }
    }
}
