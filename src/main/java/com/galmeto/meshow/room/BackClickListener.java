package com.galmeto.meshow.room;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final RoomGroups groups;

    BackClickListener(RoomGroups owner) {
        this.groups = owner;
    }

    /**
     * Same as pressing system back on RoomGroups.
     */
    @Override
    public final void onClick(View view) {
        groups.onBackPressed();
    }
}
