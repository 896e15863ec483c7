/*
 * Opens GameCateActivity for a category chip tapped in a room row, then reports a stats event
 * carrying the category id. The chip's GiftCategory comes from its view tag, which
 * FollowedListAdapter sets when it builds the chip.
 */
package com.galmeto.meshow.main.find;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.main.game.GameCateActivity;

final class CateClickListener implements View.OnClickListener {
	final MainFollowedListView owner;
	CateClickListener(MainFollowedListView owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(View v) {
		GiftCategory cata = (GiftCategory) v.getTag();
		// An untagged view does nothing and reports nothing.
		if (cata != null) {
			Intent intent = new Intent(owner.context, GameCateActivity.class);
			intent.putExtra("title", cata.getName());
			// The whole category object goes into the intent, so GiftCategory must be Serializable
			// or Parcelable.
			intent.putExtra("cateList", cata);
			owner.context.startActivity(intent);
			Context context = owner.context;
			StatsEvents.reportPart(StatsEvents.eventCode2, StatsEvents.eventCode2209, cata.getId());
		}
	}
}
