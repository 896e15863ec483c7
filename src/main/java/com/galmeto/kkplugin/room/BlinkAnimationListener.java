/*
 * Counts down the room's liveLevel once per finished animation. While levels remain, it queues
 * message 824 half a second later. When none remain, it hides the gift icon and calls
 * onStartLive(null).
 */
package com.galmeto.kkplugin.room;

import android.view.View;
import android.view.animation.Animation;

final class BlinkAnimationListener implements Animation.AnimationListener {
    final ChatRoom room;

    BlinkAnimationListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        room.liveLevel--;
        // Example: liveLevel 1 becomes 0 and ends the cycle, while 3 becomes 2 and queues another
        // tick. Any value already below 1 is clamped to 0.
        if (room.liveLevel <= 0) {
            room.liveLevel = 0;
            room.giftIcon.setVisibility(View.GONE);
            room.onStartLive(null);
        } else {
            room.handler.sendEmptyMessageDelayed(824, 500L);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
