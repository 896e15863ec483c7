/*
 * Handles a click by passing its camera view to ScreenFrontCameraView.hideView; it keeps no other
 * state.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class FrontCameraClickListener implements View.OnClickListener {
    final ScreenFrontCameraView view;

    @Override
    public final void onClick(View view) {
        ScreenFrontCameraView.hideView(this.view);
    }

    FrontCameraClickListener(ScreenFrontCameraView view) {
		this.view = view;
	}

}
