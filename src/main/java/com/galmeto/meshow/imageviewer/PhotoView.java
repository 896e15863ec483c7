/*
 * An ImageView that hands its zoom and scale-type handling to a ZoomAttacher. The view's own scale
 * type is fixed to MATRIX, and getScaleType and setScaleType go through the attacher. Each image
 * setter calls attacher.update() after the image changes. refresh and postBitmap do not touch the
 * view directly: they queue messages with codes 1 and 0 (the bitmap as payload) on a
 * PhotoViewHandler built around this view.
 */
package com.galmeto.meshow.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    /**
     * Still null while the ImageView super constructor runs, which may already call the overridden
     * setters; that is why they check for null.
     */
    final ZoomAttacher attacher;
    /**
     * Holds a scale type requested before the attacher existed; the constructor applies it once
     * and then clears it.
     */
    private ScaleType pendingScaleType;
    private Handler handler;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Calling super directly skips the override, so the underlying ImageView keeps MATRIX
        // while the attacher tracks the scale type the caller asked for.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        this.attacher = new ZoomAttacher(this);
        // Replays a scale type captured during the super constructor, now that the attacher can
        // take it.
        if (this.pendingScaleType != null) {
            setScaleType(this.pendingScaleType);
            this.pendingScaleType = null;
        }
        handler = new PhotoViewHandler(this);
    }

    /**
     * 刷新显示。
     */
    public final void refresh() {
        // Only queues message 1; the handler does the work later on its looper.
        handler.sendEmptyMessage(1);
    }

    /**
     * 显示Bitmap
     */
    public final void postBitmap(Bitmap bmp) {
        // A null bitmap is dropped and no message is sent.
        if (bmp != null) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = bmp;
            handler.sendMessage(msg);
        }
    }

    public ImageView.ScaleType getScaleType() {
        return this.attacher.getScaleType();
    }

    protected void onDetachedFromWindow() {
        // The attacher is detached before the view finishes leaving the window.
        this.attacher.detach();
        super.onDetachedFromWindow();
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (this.attacher != null) {
            this.attacher.update();
        }
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (this.attacher != null) {
            this.attacher.update();
        }
    }

    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (this.attacher != null) {
            this.attacher.update();
        }
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        this.attacher.setLongClickListener(listener);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (this.attacher != null) {
            this.attacher.setScaleType(scaleType);
        } else {
            // Before the attacher exists, the value is kept until the constructor replays it.
            this.pendingScaleType = scaleType;
        }
    }
}
