/*
 * Turns a click on a rank row into a user click: it reads the row's position tag, looks up that
 * RoomNode in the adapter's list and passes its user id to the adapter's listener.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.meshow.room.R;

final class RankItemClickListener implements View.OnClickListener {

	final RankListAdapter adapter;

	RankItemClickListener(RankListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		int position = (Integer) v.getTag(R.string.kk_tag_position);
		// Positions outside the current list and null entries are ignored.
		if (position >= 0 && position < adapter.rankList.size()) {
			RoomNode user = adapter.rankList.get(position);
			if (user != null) {
				long userId = user.getUserId();
				adapter.userClickListener.onUserClick(userId);
			}
		}
	}

}
