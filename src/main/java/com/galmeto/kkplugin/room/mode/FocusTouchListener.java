/*
 * Connects gestures on the room's touch target to the camera pusher. Pinch ratios go straight to
 * the pusher's zoom. A tap moves the focus indicator under the finger, plays a shrink animation
 * and asks the pusher to focus on that event. FocusAnimationListener then hides the indicator.
 */
package com.galmeto.kkplugin.room.mode;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.galmeto.kkplugin.StudioPaths;

final class FocusTouchListener implements TouchController.TouchListener {
    final RoomVideoController owner;

    FocusTouchListener(RoomVideoController ctrl) {
        owner = ctrl;
    }

    @Override
    public final void onZoom(float value) {
        owner.getController().zoom(value);
    }

    @Override
    public final void onFocusTouch(MotionEvent me) {
        // Half the indicator width, used to centre it on the finger; the int division runs before
        // widening to float, so a width of 151 gives 75.
        float size = owner.focusIndicator.getWidth() / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.focusIndicator
                .getLayoutParams();
        // Raw coordinates are screen-based, so the margins put the indicator's centre at the touch
        // point, with StudioPaths.pageIndex subtracted from Y as a vertical offset.
        params.setMargins(
                (int) (me.getRawX() - size),
                (int) (me.getRawY() - size - StudioPaths.pageIndex), 0, 0);
        owner.focusIndicator.setLayoutParams(params);
        owner.focusIndicator.setVisibility(View.VISIBLE);

        // Shrinks from twice the size to normal around the indicator's own centre over 500 ms.
        ScaleAnimation scale = new ScaleAnimation(2f, 1f, 2f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        scale.setAnimationListener(new FocusAnimationListener(this));
        owner.focusIndicator.startAnimation(scale);
        owner.getController().focusOnTouch(me);
    }
}
