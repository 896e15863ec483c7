package com.galmeto.meshow.main.myfollow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.EnterSourceHelper;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

/**
 * Decides what a tap on a followed room does. Taps on the load-more row are ignored. Modes 1 and 2
 * off connection type 1 first show a two-button dialog, unless a wireless-plan tip should show.
 * Otherwise a live room is entered directly, and a host who is not live has their name card
 * opened.
 */
final class MyFollowItemClickListener implements AdapterView.OnItemClickListener {
    final MyFollowAdapter adapter;
	final Context context;
	
	MyFollowItemClickListener(MyFollowAdapter followAdapter, Context context) {
		this.adapter = followAdapter;
		this.context = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The load-more row has no RoomNode behind it, so this check must come before
		// fans.get(position).
		if(adapter.isLoadMoreItem(position)) {
			return;
		}
	    final RoomNode room = adapter.fans.get(position);
		// room modes 1 and 2 off connection type 1 ask for confirmation first
		if((room.getRoomMode() == 1 || room.getRoomMode() == 2)
				&& (CommonUtil.getConnectionType(context) != 1)
				&& (!WirelessPlanManager.getInstance(context).shouldShowPlanTip()))
		{
			// The cast requires the context to be an Activity. The confirm listener repeats the
			// else branch below once the user agrees.
			CommonUtil.showTwoButtonDialog((Activity)context,  new DismissDialogListener(this), new ConfirmRoomClickListener(this, room));
		} 
		else
		{
			// Play state 1 enters the room, and any other state opens the name card.
			if(room.getPlayState() != 1)
			{
				StatsEvents.reportRoomEvent(StatsEvents.eventCode12, StatsEvents.eventCode2207, room.getRoomId(), 2);
				CommonUtil.openNameCard(context, room.getUserId(), false, false);
			}
			else
			{
				EnterSourceHelper.getInstance().setSource("kk.My.Follow");
				CommonUtil.enterRoomChecked(context, room.getRoomId(), room.getRoomSource(), room.getStreamType(), null);
			}

		}

	}

}
