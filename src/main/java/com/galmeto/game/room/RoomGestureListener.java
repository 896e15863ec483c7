/*
 * Turns touch gestures from its own GestureDetector into callback calls: the owner passes touch
 * events to getDetector(), and taps, mostly vertical scroll steps and flings longer than 200 px
 * map to GestureCallback methods. The callback may be null; gestures are then still classified and
 * fling results returned, but nothing is called.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** The listener for the gesture */
public final class RoomGestureListener implements GestureDetector.OnGestureListener {
    private Context context;
    private GestureCallback listener;
    private GestureDetector detector;
    
    public RoomGestureListener(Context context, GestureCallback listener) {
        this.context = context;
        this.listener = listener;
        detector = new GestureDetector(this.context, this);
    }
    
    public final GestureCallback getListener() {
        return listener;
    }
    
    /**
     * @return the detector
     */
    public final GestureDetector getDetector() {
        return detector;
    }
    
    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {

    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        if (listener != null) {
            return listener.onTap();
        }
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        // The detector can pass a null start event, so both events are needed before anything is
        // measured.
        if (e1 == null || e2 == null) {
            return false;
        }
        // distanceX and distanceY are the step since the previous scroll event, while dy is the
        // total vertical travel from the down event; a step of 3 px across and 12 px vertical
        // reports that total dy.
        float dy = e2.getY() - e1.getY();
        if (listener != null) {
            if (Math.abs(distanceY) > 10.0f
                    && (Math.abs(distanceX) < Math.abs(distanceY))) {
                listener.onScrollVertical(dy);
            }
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        // Each pair holds start minus end and end minus start, so xSwipeDelta is positive when the
        // finger moved left.
        float xSwipeDelta = e1.getX() - e2.getX();
        float xSwipeDelta2 = e2.getX() - e1.getX();
        float ySwipeDelta = e1.getY() - e2.getY();
        float ySwipeDelta2 = e2.getY() - e1.getY();
        // Checks run in order and the first match wins: a fling from (500, 400) to (250, 450) has
        // xSwipeDelta 250 and vertical drift 50, so it calls onSwipeRight.
        if (xSwipeDelta > 200.0f
                && (Math.abs(ySwipeDelta) < 300.0f)
                && (Math.abs(velocityX) > 0.0f)) {
            if (listener != null) {
                listener.onSwipeRight();
            }
            return true;
        }
        if (xSwipeDelta2 > 200.0f
                && (Math.abs(ySwipeDelta2) < 300.0f)
                && (Math.abs(velocityX) > 0.0f)) {
            if (listener != null) {
                listener.onSwipeLeft();
            }
            return true;
        }
        // ySwipeDelta above 200 means the finger moved up, which calls onSwipeDown; downward
        // travel reaches the next check and calls onSwipeUp.
        if (ySwipeDelta > 200.0f
                && (Math.abs(xSwipeDelta) < 300.0f)
                && (Math.abs(velocityY) > 0.0f)) {
            if (listener != null) {
                listener.onSwipeDown();
            }
            return true;
        }
        if (ySwipeDelta2 > 200.0f
                && (Math.abs(xSwipeDelta2) < 300.0f)
                && (Math.abs(velocityY) > 0.0f)) {
            if (listener != null) {
                listener.onSwipeUp();
            }
            return true;
        }

        // Flings of 200 px or less, ones drifting 300 px or more off the main axis, or ones with
        // zero velocity on that axis are left unhandled.
        return false;
    }

    public interface GestureCallback {
        boolean onTap();

        void onSwipeDown();

        void onSwipeUp();

        void onSwipeLeft();

        void onSwipeRight();

        void onScrollHorizontal(float detal);

        void onScrollVertical(float detal);
    }
}
