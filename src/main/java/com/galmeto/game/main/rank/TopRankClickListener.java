/*
 * Opens the name card of the user shown in a clicked TopRankAdapter row, using the position stored
 * in the row's tag to look the item up in the adapter's rankList.
 */
package com.galmeto.game.main.rank;

import android.view.View;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.model.GiftRankItem;
import com.galmeto.kkcommon.util.CommonUtil;

final class TopRankClickListener implements View.OnClickListener {
	final TopRankAdapter adapter;

	TopRankClickListener(TopRankAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		int pos = (Integer) view.getTag(ResourceIds.StringRes.positionTag);
		// A stale position outside the current list, or a null entry, is ignored.
		if (pos < 0 || pos >= adapter.rankList.size()) {
			return;
		}
		GiftRankItem item = adapter.rankList.get(pos);
		if (item == null)
			return;
		long userId = item.getUserId();
		CommonUtil.openNameCard(adapter.context, userId, false, false);
	}
}
