package com.galmeto.meshow.family;

import android.view.View;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 * The tapped room's owner's card (the row's avatar carries the room).
 */
final class RoomActionListener implements View.OnClickListener {
	private final FamilyInfoActivity activity;

	RoomActionListener(FamilyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof RoomNode) {
			CommonUtil.openNameCard(activity, ((RoomNode) v.getTag()).getUserId(), false, false);
		}
	}
}
