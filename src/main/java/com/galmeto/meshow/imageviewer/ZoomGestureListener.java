package com.galmeto.meshow.imageviewer;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Drags a zoomed picture and hands a long press to the attacher's long-click listener.
 */
final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomAttacher attacher;

    ZoomGestureListener(ZoomAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        attacher.drag(-distanceX, -distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (attacher.longClickListener != null && attacher.getImageView() != null) {
            attacher.longClickListener.onLongClick(attacher.getImageView());
        }
    }
}
