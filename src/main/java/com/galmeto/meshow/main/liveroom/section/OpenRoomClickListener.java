/*
 * Opens a live room from a list row. The row must carry a RoomNode under the tag key
 * R.string.room_node_tag; untagged rows and room ids of zero or below are ignored. Otherwise the
 * room id, source and stream type go to CommonUtil.enterRoomChecked.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;

final class OpenRoomClickListener implements View.OnClickListener {
	final AreaDetailActivity activity;

	OpenRoomClickListener(AreaDetailActivity host) {

		activity = host;
	}

	public final void onClick(View v) {

		Object tagObj = v.getTag(R.string.room_node_tag);
		if (tagObj == null) {
			return;
		}
		RoomNode item = (RoomNode) tagObj;
		if (item != null && item.getRoomId() > 0) {
			CommonUtil.enterRoomChecked(activity, item.getRoomId(), item.getRoomSource(), item.getStreamType(), null);
		}
	}
}
