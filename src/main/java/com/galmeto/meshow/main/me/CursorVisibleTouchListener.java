/*
 * Makes the message input's cursor visible whenever it is touched; returning false lets the touch
 * continue to the view's normal handling.
 */
package com.galmeto.meshow.main.me;

import android.view.MotionEvent;
import android.view.View;

final class CursorVisibleTouchListener implements View.OnTouchListener {
    final LiveActivity activity;

    CursorVisibleTouchListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.contentInput.setCursorVisible(true);
        return false;
    }
}
