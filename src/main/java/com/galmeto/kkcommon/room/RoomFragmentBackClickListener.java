/*
 * Click listener that forwards a click to the fragment's onRoomReady hook;
 * RoomFragment.setOrientation sets it as the share popup's secondary listener.
 */
package com.galmeto.kkcommon.room;

import android.view.View;

final class RoomFragmentBackClickListener implements View.OnClickListener {
    final RoomFragment fragment;

    RoomFragmentBackClickListener(RoomFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onRoomReady();
    }
}
