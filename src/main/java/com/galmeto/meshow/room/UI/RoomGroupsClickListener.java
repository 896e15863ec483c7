/*
 * Logs the click, then calls exitRoom on the fragment when PreciousBoxFragment.isUserLoggedIn
 * reports true; otherwise it clears the groups tip flag and starts the RoomGroups activity with
 * the room id under the "userid" extra.
 */
package com.galmeto.meshow.room.UI;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.RoomGroups;

final class RoomGroupsClickListener implements View.OnClickListener {
	final PreciousBoxFragment fragment;

	RoomGroupsClickListener(PreciousBoxFragment boxFragment) {
		fragment = boxFragment;
	}

	public final void onClick(View v) {
		DebugLog.logInfo(PreciousBoxFragment.LOG_TAG, "PRE_MUC_GROUP click");
		if (PreciousBoxFragment.isUserLoggedIn()) {
			fragment.exitRoom();
		} else {
			AppState.getInstance().setGroupsTipNew(false);
			Intent intent = new Intent(fragment.getActivity(), RoomGroups.class);
			intent.putExtra("userid", fragment.mRoomId);
			fragment.startActivity(intent);
		}
	}
}
