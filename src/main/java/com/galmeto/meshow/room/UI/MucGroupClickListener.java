/*
 * Opens the RoomGroups activity for the current room and passes mRoomId under the "userid" extra,
 * first clearing the group tip flag in AppState; if RoomTabFragment.isUserLoggedIn() is true, the
 * click exits the room instead.
 */
package com.galmeto.meshow.room.UI;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.RoomGroups;

final class MucGroupClickListener implements View.OnClickListener {

    final RoomTabFragment owner;

    MucGroupClickListener(RoomTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logInfo(RoomTabFragment.TAG, "PRE_MUC_GROUP click");
        if (RoomTabFragment.isUserLoggedIn()) {
            owner.exitRoom();
        } else {
            AppState.getInstance().setGroupTipVisible(false);
            Intent mucGroups = new Intent(owner.getActivity(), RoomGroups.class);
            mucGroups.putExtra("userid", owner.mRoomId);
            owner.startActivity(mucGroups);
        }
    }
}
