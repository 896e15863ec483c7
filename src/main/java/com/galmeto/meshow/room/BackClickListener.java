package com.galmeto.meshow.room;

import android.app.Activity;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final Activity groups;

    BackClickListener(Activity owner) {
        this.groups = owner;
    }

    /**
     * Same as pressing system back on the owning screen (RoomGroups, RoomStarRankActivity).
     */
    @Override
    public final void onClick(View view) {
        groups.onBackPressed();
    }
}
