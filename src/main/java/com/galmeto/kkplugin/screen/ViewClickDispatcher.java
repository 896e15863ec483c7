/*
 * Turns a tap found by handleChildTouch into a normal click by calling the view's callOnClick,
 * which runs that view's own OnClickListener.
 */
package com.galmeto.kkplugin.screen;

import android.annotation.SuppressLint;
import android.view.View;

final class ViewClickDispatcher implements ScreenShotFloatView.OnViewClickListener {
    final ScreenShotFloatView owner;

    @SuppressLint("NewApi")
    @Override
    public final void onViewClicked(View view) {
        view.callOnClick();
    }

    ViewClickDispatcher(ScreenShotFloatView view) {
        super();
        owner = view;
    }

}
