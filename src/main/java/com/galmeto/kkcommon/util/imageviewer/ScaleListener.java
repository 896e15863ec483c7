/*
 * Forwards each step of a platform pinch gesture to the owning ScaleDetector's listener as a scale
 * factor plus focus point; the begin and end callbacks add nothing else.
 */
package com.galmeto.kkcommon.util.imageviewer;

import android.view.ScaleGestureDetector;

final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    ScaleListener(GestureDetectors.ScaleDetector detector) {
        this.owner = detector;
    }

    public final boolean onScale(ScaleGestureDetector scalegesturedetector) {
        owner.listener.onScale(scalegesturedetector.getScaleFactor(), scalegesturedetector.getFocusX(), scalegesturedetector.getFocusY());
        return true;
    }

    /**
     * Returning true here lets the platform detector keep delivering onScale calls for the rest of
     * this gesture.
     */
    public final boolean onScaleBegin(ScaleGestureDetector scalegesturedetector) {
        return true;
    }

    public final void onScaleEnd(ScaleGestureDetector scalegesturedetector) {
    }

    final GestureDetectors.ScaleDetector owner;
}
