/*
 * Mirror of the landscape task: when the surface is wider than tall, it swaps the layout width and
 * height, applies them with setFixedSize and reports the new size with false.
 */
package com.galmeto.kkplugin.screen;

import android.widget.RelativeLayout;

final class ToPortraitTask implements Runnable {

    final ScreenFrontCameraView view;

    ToPortraitTask(ScreenFrontCameraView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.surfaceView.getLayoutParams();
        // For example 1280x720 becomes 720x1280; a square or already-tall surface is left
        // unchanged and the listener is not called.
        if (layoutParams.width > layoutParams.height) {
            int width = layoutParams.width;
            int height = layoutParams.height;
            layoutParams.width = height;
            layoutParams.height = width;
            view.surfaceView.setFixedSize(layoutParams.width, layoutParams.height);
            if (view.listener != null) {
                view.listener.onChange(layoutParams.width, layoutParams.height, false);
            }
        }
    }

}
