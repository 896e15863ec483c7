/*
 * Passes the current pinned value to onFlagChanged, then flips it through setPinned, so the
 * listener receives the state from before the tap.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class PinToggleClickListener implements View.OnClickListener {
    final ScreenShotFloatView owner;

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onFlagChanged(owner.pinned);
        }
        owner.setPinned(!owner.pinned);
    }
    PinToggleClickListener(ScreenShotFloatView view){
    	owner = view;
    }
}
