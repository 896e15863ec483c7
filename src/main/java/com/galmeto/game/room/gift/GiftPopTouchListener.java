/*
 * Swaps the countdown view's background while it is pressed: a still pressed image on down, and
 * the animated background restarted on up or cancel.
 */
package com.galmeto.game.room.gift;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.game.room.ResourceIds;

final class GiftPopTouchListener implements View.OnTouchListener {
    final GiftPop pop;

    GiftPopTouchListener(final GiftPop pop) {
        this.pop = pop;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pop.countdownAnimation.stop();
            pop.countdownText.setBackgroundResource(ResourceIds.DrawableRes.countdownPressedBg);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            pop.countdownText.setBackgroundResource(ResourceIds.DrawableRes.countdownAnimBg);
            // setBackgroundResource installs a new drawable, so the shared countdownAnimation is
            // read again before starting; otherwise the other listeners would control the old one.
            pop.countdownAnimation = (AnimationDrawable) pop.countdownText.getBackground();
            pop.countdownAnimation.start();
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }
}
