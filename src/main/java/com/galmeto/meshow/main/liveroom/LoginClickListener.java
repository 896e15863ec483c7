/*
 * Handles the guest popup's primary button: it records the click, opens the UserLogin screen with
 * the slide-in transition and closes the popup. The popup controller is checked for null before
 * dismiss.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.account.UserLogin;

// 点击登录
final class LoginClickListener implements View.OnClickListener {
    final LiveRoomListFragment owner;

    LoginClickListener(LiveRoomListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        StatsEvents.reportPage(StatsEvents.eventCode1, StatsEvents.eventCode2233);
        Intent intent = new Intent(owner.hostActivity, UserLogin.class);
        owner.startActivity(intent);
        owner.hostActivity.overridePendingTransition(R.anim.kk_in_from_right, R.anim.kk_stay_here);
        if (owner.floatViewHelper != null) {
            owner.floatViewHelper.dismiss();
        }
    }
}
