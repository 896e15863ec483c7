/*
 * Room view that BaseKKRoom uses to forward layout, full-screen and mode queries to the fragment
 * registered under the activity's current fragment id. It reads currentFragmentId on every call,
 * so after selectFragment or switchRoomMode each answer comes from the newly selected fragment,
 * which must already be registered.
 */
package com.galmeto.kkcommon.room;

import android.widget.RelativeLayout;

import com.galmeto.kkcommon.room.listener.RoomCallbackBase;

final class RoomLayoutAdapter extends RoomCallbackBase {
    final BaseKKRoom room;

    RoomLayoutAdapter(BaseKKRoom room) {
        super();
        this.room = room;
    }

    @Override
    public final RelativeLayout.LayoutParams adjustLayout(RelativeLayout.LayoutParams layoutParams) {
        return RoomFragmentRegistry.getInstance().get(room.currentFragmentId).adjustLayout(layoutParams);
    }

    @Override
    public final boolean toggleFullScreen(boolean landscape) {
        return RoomFragmentRegistry.getInstance().get(room.currentFragmentId).toggleFullScreen(landscape);
    }

    @Override
    public final int getCurrentMode() {
        return RoomFragmentRegistry.getInstance().get(room.currentFragmentId).getCurrentMode();
    }

    @Override
    public final int getRoomType() {
        return RoomFragmentRegistry.getInstance().get(room.currentFragmentId).getRoomType();
    }

}
