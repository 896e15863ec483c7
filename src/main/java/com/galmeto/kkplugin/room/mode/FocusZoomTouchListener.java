/*
 * Turns raw touches into TouchListener callbacks. ACTION_DOWN clears the pinch state and reports a
 * focus touch. A two-finger ACTION_MOVE reports zoom as the current finger span divided by the
 * reference span in previousSpan. owner.zoomDistance keeps the last reported span. Returning true
 * keeps the rest of the gesture flowing to this listener.
 */
package com.galmeto.kkplugin.room.mode;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * 焦距操作
 */
final class FocusZoomTouchListener implements View.OnTouchListener {
    final TouchController owner;
    /**
     * 上次双指间距
     */
    float previousSpan;

    FocusZoomTouchListener(TouchController ctrl) {
        owner = ctrl;
    }

    @Override
    public final boolean onTouch(View v,MotionEvent me)
    {
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            previousSpan = 0f;
            owner.zoomDistance = 0;

            if (owner.listener != null) {
                owner.listener.onFocusTouch(me);
                DebugLog.logInfo("RoomMobileLiveFocusing", "settingFocus");
            }
        } else if (me.getAction() == MotionEvent.ACTION_MOVE) {
            if (me.getPointerCount() == 2) {
                float x = me.getX(0) - me.getX(1);
                float y = me.getY(0) - me.getY(1);

                float span = (float) Math.sqrt(x * x + y * y);

                // The first two-finger move only records the reference span; zoom reports start on
                // later moves.
                if (previousSpan == 0f) {
                    previousSpan = span;
                } else if (span - previousSpan >= 10f || span - previousSpan <= -10f) {
                    float zoom = span / previousSpan;

                    // 缩放方向改变时以当前间距重新计算
                    if (owner.zoomDistance > 0
                            && ((span < owner.zoomDistance && zoom > 1f) || (span > owner.zoomDistance && zoom < 1f))) {
                        // On a direction reversal the reference becomes the current span, so this
                        // move reports 1.0. For example, with a reference of 200 and a last span
                        // of 260, a span of 240 gives 1.2 while shrinking, and the zoom is reset.
                        previousSpan = span;
                        zoom = span / previousSpan;
                    }
                    if (owner.listener != null) {
                        owner.listener.onZoom(zoom);
                    }

                    // Kept so the next move can tell whether the fingers changed direction.
                    owner.zoomDistance = span;
                }
            }
        } else {
            me.getAction();
        }

        return true;
    }
}
