/*
 * Draws an animated white check mark in a 15dp square view. The mark is two line segments through
 * three points given in dp. startTimer schedules a TickViewTimerTask every 20 ms that advances
 * progress and currentPoint on the timer thread, and onDraw, on the UI thread, draws the segments
 * done so far. When the task reaches the end point, it sets finished and calls the listener, and
 * the next draw resets the state. Detaching from the window cancels the timer.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

public class TickView extends View {

    static final String TAG = TickView.class.getSimpleName();

    /**
     * Points are x, y pairs in pixels: start (0, 5dp), corner (3dp, 10dp) and end (13dp, 3dp); y
     * grows downward, so the corner is the lowest point.
     */
    float[] startPoint = new float[2];
    float[] midPoint = new float[2];
    float[] endPoint = new float[2];

    private int measuredWidth, measuredHeight;

    private Paint paint;
    private boolean running = false;

    Timer timer;
    /**
     * Intercept and slope describe the second segment as y = slope * x + intercept, computed once
     * in init.
     */
    float intercept;
    float slope;
    TickStopListener listener;

    boolean finished = false;
    /**
     * The current x coordinate in pixels; the timer task adds 1 per tick, so at density 2 the end
     * x of 26 pixels is reached after about 26 ticks, roughly 520 ms.
     */
    float progress;
    float[] currentPoint = new float[2];
    /**
     * True while the first, downward stroke is being drawn; false once the corner is reached.
     */
    boolean inFirstSegment = true;

    public TickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public TickView(Context context) {
        super(context);
        this.init();
    }

    public interface TickStopListener {
        void onDone();
    }

    private float dpToPx(float dp) {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        return dp * metrics.density;
    }

    private void init() {
        // A 15dp * 15dp size view.
        this.measuredWidth = (int) dpToPx(15);
        this.measuredHeight = (int) dpToPx(15);
        // Initialize paint..
        this.paint = new Paint();
        this.paint.setColor(0xFFFFFFFF);
        // Stroke width is in pixels, not dp, so it does not scale with density.
        this.paint.setStrokeWidth(3);
        this.paint.setAntiAlias(true);
        // Initialize tick.
        resetState();
        // Calculate k, b
        this.slope = (endPoint[1] - midPoint[1]) / (endPoint[0] - midPoint[0]);
        // At density 1 the slope is (3 - 10) / (13 - 3) = -0.7 and the intercept is 10 - (-0.7 *
        // 3) = 12.1; at other densities the slope stays the same and the intercept scales.
        this.intercept = midPoint[1] - this.slope * midPoint[0];
        DebugLog.logInfo(TAG, "k ==> " + this.slope + ", b ==> " + this.intercept);
    }

    private void resetState() {
        // Also runs from onDraw after finishing and on detach, so a later startTimer replays the
        // mark from the beginning.
        running = false;
        finished = false;
        inFirstSegment = true;
        progress = 0;
        // (0, 5)
        startPoint[0] = 0;
        startPoint[1] = dpToPx(5);
        // (3, 10)
        midPoint[0] = dpToPx(3);
        midPoint[1] = dpToPx(10);
        // (13, 3)
        endPoint[0] = dpToPx(13);
        endPoint[1] = dpToPx(3);
    }

    public final void startTimer() {
        // An earlier timer is cancelled and a new one started only when not already running.
        if (timer != null && running == false) {
            timer.cancel();
            timer = null;
        }
        // A call while running is ignored, so repeated calls do not start a second timer.
        if (running == false) {
            running = true;
            timer = new Timer();
            TimerTask task = new TickViewTimerTask(this);
            // Fixed rate with no initial delay; each tick runs on the Timer's own thread, which is
            // why the task uses postInvalidate.
            timer.scheduleAtFixedRate(task, 0, 20);
        }
    }

    public final void setListener(TickStopListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further ticks, and resetting lets the animation start fresh if the view
        // is started again.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
            resetState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn unless running, so after the reset below the finished mark stays only
        // until the view next redraws.
        if (running) {
            if (this.inFirstSegment) {
                canvas.drawLine(startPoint[0], startPoint[1], this.currentPoint[0], this.currentPoint[1], paint);
            } else {
                canvas.drawLine(startPoint[0], startPoint[1], this.midPoint[0], this.midPoint[1], paint);
                canvas.drawLine(this.midPoint[0], this.midPoint[1], this.currentPoint[0], this.currentPoint[1], paint);
            }
            if (finished) { resetState(); };
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden, so the view always measures 15dp by 15dp.
        this.setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    }
}
