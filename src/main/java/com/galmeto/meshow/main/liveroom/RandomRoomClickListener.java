package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.game.room.util.RoomDialogUtil;

// 随机进入房间
final class RandomRoomClickListener implements View.OnClickListener {

    final LiveRoomListFragment owner;

    RandomRoomClickListener(LiveRoomListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // This is the prompt's second option: it records the choice, calls openRegister with -1L,
        // then closes the prompt.
        StatsEvents.reportPage(StatsEvents.eventCode1, StatsEvents.eventCode2234);
        RoomDialogUtil.openRegister(owner.hostActivity, -1L);
        if (owner.floatViewHelper != null) {
            owner.floatViewHelper.dismiss();
        }
    }
}
