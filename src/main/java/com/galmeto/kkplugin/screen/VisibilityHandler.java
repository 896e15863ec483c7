/*
 * Shows or hides the view's close button and touch view from messages on the given looper: what 1
 * hides both, and what 2 shows both and drops any queued hide.
 */
package com.galmeto.kkplugin.screen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class VisibilityHandler extends Handler {

    final ScreenFrontCameraView screenFrontCameraView;

    VisibilityHandler(ScreenFrontCameraView view, Looper looper) {
        super(looper);
        this.screenFrontCameraView = view;
    }

    /**
     * Overriding dispatchMessage and then calling super runs both the visibility change and any
     * callback or handleMessage for each message; other what values only reach super.
     */
    @Override
    public final void dispatchMessage(android.os.Message message) {
        switch (message.what) {
            case 1:
                screenFrontCameraView.closeButton.setVisibility(View.GONE);
                screenFrontCameraView.touchView.setVisibility(View.GONE);
                break;

            case 2:
                // Removing a queued 1 stops an earlier delayed hide from hiding the controls just
                // after they are shown again.
                if (screenFrontCameraView.handler.hasMessages(1)) {
                    screenFrontCameraView.handler.removeMessages(1);
                }
                screenFrontCameraView.closeButton.setVisibility(View.VISIBLE);
                screenFrontCameraView.touchView.setVisibility(View.VISIBLE);
                break;
        }

        super.dispatchMessage(message);
    }
}
