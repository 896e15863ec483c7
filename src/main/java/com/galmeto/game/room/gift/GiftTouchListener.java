/*
 * Gives the countdown view a pressed look. On press it stops the animation and shows a static
 * drawable; on release or cancel it restores and restarts the animation.
 */
package com.galmeto.game.room.gift;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.game.room.ResourceIds;

final class GiftTouchListener implements View.OnTouchListener {
    final GiftPopup popup;

    GiftTouchListener(GiftPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            popup.countdownAnim.stop();
            popup.countdownText.setBackgroundResource(ResourceIds.DrawableRes.countdown_pressed);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            popup.countdownText.setBackgroundResource(ResourceIds.DrawableRes.countdown_anim);
            // The field is reassigned because setBackgroundResource installs a new drawable, and
            // the old reference is no longer the one shown.
            popup.countdownAnim = (AnimationDrawable) popup.countdownText.getBackground();
            popup.countdownAnim.start();
        }
        // Returning false lets the click listener still receive the tap.
        return false;
    }
}
