/*
 * Forwards each child touch, together with the float view's clickCallback, to handleChildTouch.
 * Whatever that method returns decides whether the event is consumed.
 */
package com.galmeto.kkplugin.screen;

import android.view.MotionEvent;
import android.view.View;

final class FloatTouchListener implements View.OnTouchListener {
    final ScreenShotFloatView view;
    FloatTouchListener(ScreenShotFloatView view) { this.view = view; }
    @Override public final boolean onTouch(View v, MotionEvent event) {
        return view.handleChildTouch(v, event, view.clickCallback);
    }
}
