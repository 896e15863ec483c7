/*
 * Opens a name-card activity for a clicked user. The activity class is looked up by name at click
 * time and started from the layout's context with a userId extra.
 */
package com.galmeto.meshow.room.rank;

import android.content.Intent;

final class UserNameCardListener implements RankListAdapter.OnUserClickListener {
	
	final RoomRankLayout layout;
	
	UserNameCardListener(RoomRankLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onUserClick(long userId) {
		Class<?> clazz;
		try {
			clazz = Class.forName("com.galmeto.game.namecard.NameCard");
			Intent intent = new Intent(layout.context, clazz);
			intent.putExtra("userId", userId);
			layout.context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
