/*
 * Handles a tap on an item in the category popup: it selects the pager page at the tapped
 * position, then dismisses the popup through the pager helper.
 */
package com.galmeto.meshow.main.game;

import android.view.View;
import android.widget.AdapterView;

final class TabItemClickListener implements AdapterView.OnItemClickListener {

	final GameRoomsViews views;
	
	TabItemClickListener(GameRoomsViews views) {
		this.views = views;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		views.viewPager.setCurrentItem(position);
		views.pagerHelper.dismiss();					
	}

}
