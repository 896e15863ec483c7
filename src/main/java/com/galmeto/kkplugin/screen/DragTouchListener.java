/*
 * Drags the front camera window by rewriting its layout params' x and y from the finger's travel.
 * The camera view is hidden while the finger is down and shown again with a delay on release.
 */
package com.galmeto.kkplugin.screen;

import android.view.MotionEvent;
import android.view.View;

final class DragTouchListener implements View.OnTouchListener {
    int startX, startY, startRawX, startRawY;
    final ScreenCaptureManager manager;
    DragTouchListener(ScreenCaptureManager mgr) { manager = mgr; }
    @Override public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                manager.frontCameraView.hideNow();
                // Raw screen coordinates are used because the window moves under the finger. For
                // example, a down at raw x 100 with params.x 50, followed by a move to 130, gives
                // x 80.
                startRawX = (int) event.getRawX();
                startRawY = (int) event.getRawY();
                startX = manager.cameraLayoutParams.x;
                startY = manager.cameraLayoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - startRawX;
                int dy = (int) event.getRawY() - startRawY;
                manager.cameraLayoutParams.x = startX + dx;
                manager.cameraLayoutParams.y = startY + dy;
                ScreenCaptureManager.windowManager.updateViewLayout(manager.frontCameraView, manager.cameraLayoutParams);
                break;
            case MotionEvent.ACTION_UP:
                manager.frontCameraView.showDelayed();
                break;
        }
        // Returning false leaves the event unconsumed, so the view still receives it.
        return false;
    }
}
