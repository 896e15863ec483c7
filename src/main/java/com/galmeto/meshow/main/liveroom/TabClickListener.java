/*
 * Maps clicks on the two title tabs to pager positions 0 and 1 with smooth scrolling. The pager's
 * page-change listener then does the selection work, and other ids are ignored.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.game.R;

final class TabClickListener implements View.OnClickListener {

	final LiveRoomFragment owner;

	TabClickListener(LiveRoomFragment parent) {
		this.owner = parent;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {

		case R.id.main_hot:
			owner.pager.setCurrentItem(0, true);
			break;
		case R.id.main_more:
			owner.pager.setCurrentItem(1, true);
			break;
		}

	}

}
