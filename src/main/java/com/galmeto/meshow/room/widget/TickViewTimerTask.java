package com.galmeto.meshow.room.widget;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs on the Timer thread and mutates TickView state directly. Redraws are requested with
 * postInvalidate, which may be called off the UI thread.
 */
final class TickViewTimerTask extends TimerTask {

    final TickView tickView;
    // The timer that runs this task: startTimer creates it just before the task, and the view's
    // field may be cleared or replaced on the UI thread while the task still runs.
    final Timer timer;

    TickViewTimerTask(TickView tickView) {
        this.tickView = tickView;
        this.timer = tickView.timer;
    }

    @Override
    public final void run() {
        // s += v * t, but in this call, t = 1.
        this.tickView.progress += 1;
        // The first segment follows the line through the start and mid points. At density 1 the
        // slope is (10-5)/3, so progress 1 gives y ≈ 6.67.
        if (this.tickView.inFirstSegment) {
            this.tickView.currentPoint[0] = this.tickView.progress;
            // linear equation y - y1 = k * (x - x1).
            this.tickView.currentPoint[1] = (this.tickView.midPoint[1] - this.tickView.startPoint[1])
                   / this.tickView.midPoint[0]
                   * this.tickView.progress + this.tickView.startPoint[1];
            // Once x or y reaches the mid point, the point is clamped there and the second segment
            // begins.
            if (this.tickView.currentPoint[1] < this.tickView.midPoint[1]
                   && this.tickView.progress < this.tickView.midPoint[0]) {
            } else {
                this.tickView.inFirstSegment = false;
                this.tickView.currentPoint[0] = this.tickView.midPoint[0];
                this.tickView.currentPoint[1] = this.tickView.midPoint[1];
            }
        } else {
            this.tickView.currentPoint[0] = this.tickView.progress;
            this.tickView.currentPoint[1] = this.tickView.slope * this.tickView.progress + this.tickView.intercept;
            // Ends when y rises to the end point or x passes it. The point is clamped, the timer
            // cancelled and finished set. onDone runs on the timer thread, not the UI thread.
            if (this.tickView.currentPoint[1] > this.tickView.endPoint[1]
                   && this.tickView.progress <= this.tickView.endPoint[0]) { 
            } else {
                this.tickView.currentPoint[0] = this.tickView.endPoint[0];
                this.tickView.currentPoint[1] = this.tickView.endPoint[1];
                this.timer.cancel();
                this.tickView.finished = true;
                // Notify listener.
                if (this.tickView.listener != null) {
                    this.tickView.listener.onDone();
                }
                DebugLog.logInfo(TickView.TAG, "Stop tick!!!");
            }
        }
        this.tickView.postInvalidate();
    }
}
