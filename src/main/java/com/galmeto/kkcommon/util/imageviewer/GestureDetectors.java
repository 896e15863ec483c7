package com.galmeto.kkcommon.util.imageviewer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Gesture detectors of the image viewer.
 */
public final class GestureDetectors {

    /** Receives each pinch step as a scale factor around a focus point. */
    public interface OnScaleListener {
        void onScale(float scaleFactor, float focusX, float focusY);
    }

    /** Pinch detection through ScaleGestureDetector, reported to an OnScaleListener. */
    public static final class ScaleDetector {
        final OnScaleListener listener;
        private final ScaleGestureDetector detector;

        public ScaleDetector(Context context, OnScaleListener listener) {
            this.listener = listener;
            this.detector = new ScaleGestureDetector(context, new ScaleListener(this));
        }

        public boolean onTouchEvent(MotionEvent event) {
            return detector.onTouchEvent(event);
        }

        public boolean isScaling() {
            return detector.isInProgress();
        }
    }
}
