/*
 * Handles taps on the bottom tabs. It first sets loginPending, so MainPageChangeListener skips
 * swipe statistics and the icon update. It then selects tab 0 or 1, or starts a fast live.
 */
package com.galmeto.meshow.main;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.meshow.main.liveroom.BaseHeaderFragment;

final class TabClickListener implements View.OnClickListener {
	final MainActivity activity;

	TabClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
    
    @Override
	public final void onClick(View v) {
    	activity.loginPending = true;
        switch(v.getId()) {
	        case R.id.id_tab_liveroom:
				if (activity.currentTab != 0) {
	                activity.selectTab(0);
				} else {
					// Tapping tab 0 while it is already current reloads the first fragment's data
					// instead of reselecting it.
					activity.liveRoomFragments.get(0).loadData();
				}
	        	break;
            case R.id.id_tab_discover:
            	if (activity.currentTab != 1) {
                    activity.selectTab(1);
                }
                break;
            case R.id.id_tab_fast_live:
            	activity.startFastLive();
            	break;
        }
    }

}
