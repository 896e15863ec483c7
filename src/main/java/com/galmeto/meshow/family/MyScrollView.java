/*
 * A ScrollView that hands the current gesture to its children once its total sideways travel
 * exceeds its total vertical travel, and passes every scroll position change on to an optional
 * listener. The travel totals are reset on ACTION_DOWN and grow on each ACTION_MOVE, so the choice
 * rests on the whole gesture so far.
 */
package com.galmeto.meshow.family;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    /**
     * Null until setScrollListener is called; onScrollChanged checks for null before notifying.
     */
    private ScrollListener listener;

    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    /**
     * Summed absolute movement since the last ACTION_DOWN, in view pixels.
     */
    private float totalDy;
    private float totalDx;

    private float lastY;
    private float lastX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDy = 0;
                totalDx = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                // Absolute values make back-and-forth motion add up: moves of +5 then -5 in x give
                // totalDx 10, not 0.
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // With totalDx 12 and totalDy 8 this returns false and children keep the event; on
                // a tie or more vertical travel, ScrollView's own intercept logic decides.
                if (totalDx > totalDy) { // 水平滑动
                    return false;
                }
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
