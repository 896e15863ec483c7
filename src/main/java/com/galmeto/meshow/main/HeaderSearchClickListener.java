/*
 * Handles clicks in the main header. For the search button it reports a statistics page event and
 * then opens RoomSearch from the header view's context.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.main.liveroom.RoomSearch;

final class HeaderSearchClickListener implements View.OnClickListener {
    
	final MainHeaderView headerView;

    HeaderSearchClickListener(MainHeaderView mainHeaderView) {
		headerView = mainHeaderView;
	}

	@Override
	public final void onClick(View v) {
        // Dispatch is by the clicked view's id, so one instance can serve several views; any id
        // without a case does nothing.
        switch(v.getId()) {
            case R.id.id_search_btn:
                DebugLog.logVerbose("MainHeaderView", "to room search");
                StatsEvents.reportPage(StatsEvents.eventCode19, StatsEvents.eventCode2219);
                Intent intent = new Intent(headerView.getContext(), RoomSearch.class);
                headerView.getContext().startActivity(intent);
                break;
        }
    }

}
