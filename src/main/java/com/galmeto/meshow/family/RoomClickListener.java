package com.galmeto.meshow.family;

import android.view.View;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 * Enters the family room in the tapped row (the row's tag).
 */
final class RoomClickListener implements View.OnClickListener {
	private final FamilyInfoActivity activity;

	RoomClickListener(FamilyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof RoomNode) {
			RoomNode room = (RoomNode) v.getTag();
			CommonUtil.enterRoomChecked(activity, room.getRoomId(), room.getRoomSource(), room.getRoomMode(), null);
		}
	}
}
