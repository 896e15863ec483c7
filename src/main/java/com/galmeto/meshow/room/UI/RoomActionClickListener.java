/*
 * Exits the room when RoomTabFragment.isUserLoggedIn() is true; otherwise it opens the profile of
 * the user id held by CommonSetting.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.kkcommon.CommonSetting;

final class RoomActionClickListener implements View.OnClickListener {

    final RoomTabFragment owner;

    RoomActionClickListener(RoomTabFragment om) {
        owner = om;
    }

    @Override
    public final void onClick(View v) {
        if (RoomTabFragment.isUserLoggedIn()) {
            owner.exitRoom();
        } else {
            owner.openUserProfile(CommonSetting.getInstance().getProfileUserId());
        }
    }
}
