/*
 * Forwards a click on the fifth action button to the float view's listener as onActionFive; with
 * no listener set, the click does nothing.
 */
package com.galmeto.kkplugin.screen;

import android.annotation.SuppressLint;
import android.view.View;

final class ActionFiveClickListener implements View.OnClickListener {
    final ScreenShotFloatView owner;

    @SuppressLint("NewApi")
    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onActionFive();
        }
    }

    ActionFiveClickListener(ScreenShotFloatView view) {
        super();
        owner = view;
    }

}
