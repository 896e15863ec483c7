/*
 * Handles the third action button. It first triggers the hidden button's click, which runs the
 * float view's HidePanelClickListener, and then reports onActionThree to the listener if one is
 * set.
 */
package com.galmeto.kkplugin.screen;

import android.annotation.SuppressLint;
import android.view.View;

final class ActionThreeClickListener implements View.OnClickListener {
    final ScreenShotFloatView owner;

    @SuppressLint("NewApi")
    @Override
    public final void onClick(View view) {
        owner.hiddenButton.callOnClick();
        if (owner.listener != null) {
            owner.listener.onActionThree();
        }
    }

    ActionThreeClickListener(ScreenShotFloatView view) {
        super();
        owner = view;
    }

}
