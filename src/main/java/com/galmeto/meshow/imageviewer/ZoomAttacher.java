package com.galmeto.meshow.imageviewer;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.imageviewer.GestureDetectors;

/**
 * Zooming of a PhotoView: the picture is fitted by its scale type, then pinched between 1x and
 * 3x and dragged while zoomed. A long press goes to the long-click listener.
 */
final class ZoomAttacher implements View.OnTouchListener, GestureDetectors.OnScaleListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private static final float MAX_SCALE = 3.0F;

    private ImageView view;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetectors.ScaleDetector scaleDetector;
    private final GestureDetector gestureDetector;
    View.OnLongClickListener longClickListener;
    private int laidOutWidth;
    private int laidOutHeight;

    ZoomAttacher(ImageView view) {
        this.view = view;
        view.setOnTouchListener(this);
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        scaleDetector = new GestureDetectors.ScaleDetector(view.getContext(), this);
        gestureDetector = new GestureDetector(view.getContext(), new ZoomGestureListener(this));
    }

    final ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    final void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    final void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    final ImageView getImageView() {
        return view;
    }

    /** Fits the picture anew and drops any zoom. */
    final void update() {
        if (view == null) {
            return;
        }
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable d = view.getDrawable();
        int viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
            if (scaleType == ImageView.ScaleType.FIT_START) {
                fit = Matrix.ScaleToFit.START;
            } else if (scaleType == ImageView.ScaleType.FIT_END) {
                fit = Matrix.ScaleToFit.END;
            } else if (scaleType == ImageView.ScaleType.FIT_XY) {
                fit = Matrix.ScaleToFit.FILL;
            }
            baseMatrix.setRectToRect(src, dst, fit);
        }
        apply();
    }

    /** Pinch: the zoom stays between 1x and MAX_SCALE. */
    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        if (scale * scaleFactor > MAX_SCALE) {
            scaleFactor = MAX_SCALE / scale;
        } else if (scale * scaleFactor <= 1.0F) {
            zoomMatrix.reset();
            apply();
            return;
        }
        zoomMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        apply();
    }

    /** Drag while zoomed in. */
    final void drag(float dx, float dy) {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        if (values[Matrix.MSCALE_X] > 1.0F) {
            zoomMatrix.postTranslate(dx, dy);
            apply();
        }
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        view.setImageMatrix(drawMatrix);
    }

    /** The picture is fitted again whenever the view gets a new size. */
    @Override
    public void onGlobalLayout() {
        if (view != null && (view.getWidth() != laidOutWidth || view.getHeight() != laidOutHeight)) {
            laidOutWidth = view.getWidth();
            laidOutHeight = view.getHeight();
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (view == null || view.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isScaling()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    final void detach() {
        if (view != null) {
            view.setOnTouchListener(null);
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        longClickListener = null;
        view = null;
    }
}
