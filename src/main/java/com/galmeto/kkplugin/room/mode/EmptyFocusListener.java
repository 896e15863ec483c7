/*
 * A touch listener that ignores every event: VideoHandler attaches it to the preview surface, so
 * zoom and focus-touch events arriving there have no effect.
 */
package com.galmeto.kkplugin.room.mode;

import android.view.MotionEvent;

final class EmptyFocusListener implements TouchController.TouchListener {
    final RoomVideoController owner;

    EmptyFocusListener(RoomVideoController ctrl) {
        owner = ctrl;
    }

    @Override
    public final void onZoom(float value) {
    }

    @Override
    public final void onFocusTouch(MotionEvent me) {
    }
}
