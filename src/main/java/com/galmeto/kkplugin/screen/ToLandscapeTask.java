/*
 * Turns the view's surface to landscape when it is taller than wide, by swapping its layout width
 * and height, applying them with setFixedSize and telling the view's listener.
 */
package com.galmeto.kkplugin.screen;

import android.widget.RelativeLayout;

final class ToLandscapeTask implements Runnable {

    final ScreenFrontCameraView view;

    ToLandscapeTask(ScreenFrontCameraView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.view.surfaceView.getLayoutParams();
        // A square or already-wide surface is left alone and the listener is not called; for
        // example 720x1280 becomes 1280x720 and onChange gets true.
        if (layoutParams.width < layoutParams.height) {
            int temp = layoutParams.width;
            layoutParams.width = layoutParams.height;
            layoutParams.height = temp;
            this.view.surfaceView.setFixedSize(layoutParams.width, layoutParams.height);
            if (this.view.listener != null) {
                this.view.listener.onChange(layoutParams.width, layoutParams.height, true);
            }
        }
    }
}
