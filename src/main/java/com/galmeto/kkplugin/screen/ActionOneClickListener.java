/*
 * Handles the first action button. It first fires the hidden button's click, which runs the float
 * view's HidePanelClickListener, then calls the listener's onActionOne when one is set.
 */
package com.galmeto.kkplugin.screen;

import android.annotation.SuppressLint;
import android.view.View;

final class ActionOneClickListener implements View.OnClickListener {
    final ScreenShotFloatView owner;

    @SuppressLint("NewApi")
    @Override
    public final void onClick(View view) {
        owner.hiddenButton.callOnClick();
        if (owner.listener != null) {
            owner.listener.onActionOne();
        }
    }

    ActionOneClickListener(ScreenShotFloatView view) {
        super();
        owner = view;
    }

}
