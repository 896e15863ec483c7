/*
 * Passes each banner item click to whatever listener the adapter holds in bannerClickListener at
 * click time, and does nothing while none is set.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.game.room.widget.ImageIndicatorView;

final class BannerClickForwarder implements ImageIndicatorView.ItemClickListener{
	BannerClickForwarder(LiveRoomListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	final LiveRoomListAdapter adapter;
	@Override
	public final void onItemClick(View view) {		//点击广告时将事件交给外部
		if(null!=adapter.bannerClickListener){
			adapter.bannerClickListener.onClick(view);
		}
	}
}
