/*
 * Opens the name card of the user behind a clicked UserRankAdapter row, using the position stored
 * in the row's tag to look up the node in the adapter's rankList.
 */
package com.galmeto.game.main.rank;

import android.view.View;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;

final class UserRankClickListener implements View.OnClickListener {
	final UserRankAdapter adapter;

	UserRankClickListener(UserRankAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		int pos = (Integer) view.getTag(ResourceIds.StringRes.positionTag);
		// A stale position outside the current list, or a null node, is ignored.
		if (pos < 0 || pos >= adapter.rankList.size()) {
			return;
		}
		RoomNode item = adapter.rankList.get(pos);
		if (item == null)
			return;
		long userId = item.getUserId();
		CommonUtil.openNameCard(adapter.context, userId, false, false);
	}

}
