/*
 * Handles a seat click. A logged-in user has the popup dismissed and leaves the room. A verified
 * owner selects the tapped seat using the index and flag tags on the view. Anyone else requests
 * the seat mic.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;

final class SeatClickListener implements View.OnClickListener {

	final AbstractRoomFragment fragment;

	SeatClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onClick(View view) {
		if (AppState.getInstance().isLoggedIn()) {
			fragment.mPopupManager.dismiss();
			fragment.exitRoom();
		} else if (fragment.mIsOwnerVerified) {
			// Both tags must be set on the view, because a missing tag unboxes null and throws.
			boolean isLoginedIn = (Boolean) view.getTag(ResourceIds.StringIds.seat_flag_tag);
			int seatIndex = (Integer) view.getTag(ResourceIds.StringIds.seat_index_tag);
			AbstractRoomFragment.selectSeat(fragment, seatIndex, isLoginedIn);
		} else {
			AbstractRoomFragment.requestSeatMic(fragment);
		}
	}
}
