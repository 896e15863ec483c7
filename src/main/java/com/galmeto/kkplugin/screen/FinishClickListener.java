/*
 * Forwards a click on the finish button to the listener's onFinishClicked; with no listener set,
 * the click does nothing.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final ScreenShotFloatView owner;

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onFinishClicked();
        }
    }

    FinishClickListener(ScreenShotFloatView view) {
		owner = view;
	}

}
