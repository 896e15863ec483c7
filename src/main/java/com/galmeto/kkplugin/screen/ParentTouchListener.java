/*
 * Drags the shot window by moving the static shotLayoutParams with the finger's raw travel and
 * applying them through the window manager. On release, a movement of at most 30 px on both axes
 * is handed back to the view's own onTouchEvent, so it can act as a click.
 */
package com.galmeto.kkplugin.screen;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class ParentTouchListener implements View.OnTouchListener {
    /**
     * These hold the window position and raw finger position captured on ACTION_DOWN. Every move
     * is measured from them.
     */
    int startX, startY;
    int startRawX, startRawY;
    final ScreenCaptureManager manager;
    ParentTouchListener(ScreenCaptureManager mgr) { manager = mgr; }
    @Override public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DebugLog.logDebug("", "===123= parent down");
                startRawX = (int) event.getRawX();
                startRawY = (int) event.getRawY();
                startX = ScreenCaptureManager.shotLayoutParams.x;
                startY = ScreenCaptureManager.shotLayoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                DebugLog.logDebug("", "===123= parent move");
                int dx = (int) event.getRawX() - startRawX;
                int dy = (int) event.getRawY() - startRawY;
                ScreenCaptureManager.shotLayoutParams.x = startX + dx;
                ScreenCaptureManager.shotLayoutParams.y = startY + dy;
                ScreenCaptureManager.windowManager.updateViewLayout(manager.shotView, ScreenCaptureManager.shotLayoutParams);
                break;
            case MotionEvent.ACTION_UP:
                DebugLog.logDebug("", "===123= parent up" + v.getId());
                // For example, dx 31 counts as a drag and skips the click, while dx of exactly 30
                // still passes the check.
                dx = (int) event.getRawX() - startRawX;
                dy = (int) event.getRawY() - startRawY;
                // only a short movement counts as a click
                if (dx > 30 || -dx > 30 || dy > 30 || -dy > 30) break;
                v.onTouchEvent(event);
                break;
        }
        // Returning false keeps the event unconsumed.
        return false;
    }
}
