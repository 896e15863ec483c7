/*
 * Handles clicks on slot 1 of RoomTabFragment's precious box. When
 * RoomTabFragment.isUserLoggedIn() is true, the click exits the room before the version check
 * runs.
 */
package com.galmeto.meshow.room.UI;

import android.os.Build;
import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

/**
 * Requests the mic, but not on API levels below 14, which get a toast instead.
 */
final class SdkCheckClickListener implements View.OnClickListener {

    final RoomTabFragment owner;

    SdkCheckClickListener(RoomTabFragment om) {
        owner = om;
    }

    @Override
    public final void onClick(View v) {
        if (RoomTabFragment.isUserLoggedIn()) {
            owner.exitRoom();
        } else if (Build.VERSION.SDK_INT < 14) {
            CommonUtil.showToastResId(owner.getRoomContext(), com.galmeto.meshow.room.ResourceIds.StringIds.system_version_low);
        } else if (owner.mRoomBindings != null) {
            owner.mRoomBindings.requestMic();
        }
    }
}
