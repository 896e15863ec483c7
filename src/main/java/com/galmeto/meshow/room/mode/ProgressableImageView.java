/*
 * An image view that draws a translucent black rectangle over the top of its image, covering the
 * share of the height that progress has not yet reached. The measured size ignores the parent's
 * specs and comes from the width and height fields. These are 75 by 57 density units by default or
 * after setImageResource, and the bitmap's pixel size after setImageBitmap.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.galmeto.meshow.AppConfig;

/**
 * 在图片上方按进度绘制半透明遮罩的ImageView
 */
public class ProgressableImageView extends ImageView {

    private static final String TAG = ProgressableImageView.class.getSimpleName();

    private static final int placeholderColor = Color.parseColor("#B0B0B0");

    /**
     * Static and read once from AppConfig; if it is zero, the constructor replaces it with the
     * display density for every instance.
     */
    private static float density = AppConfig.density;
    private static final int overlayColor = Color.parseColor("#80000000");

    private final Drawable placeholder = new ColorDrawable(placeholderColor);

    private Paint paint;

    private float width;
    private float height;

    private double progress;

    public ProgressableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At 100 the overlay has zero height, so the image starts fully uncovered.
        progress = 100;
        paint = new Paint();
        width = density * 75;
        height = density * 57;
        paint.setColor(overlayColor);

        if (density == 0 || width == 0 || height == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            density = dm.density;
            width = density * 75;
            height = density * 57;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // With height 114 and progress 25 the covered part is 114 minus (int) 28.5, so it runs
        // from 0 to 86.
        canvas.drawRect(0, 0, width, height - (int) (height * progress / 100), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {

        // A null or recycled bitmap is ignored, leaving the previous image and size in place.
        if (bm == null || bm.isRecycled()) {
            return;
        }
        // The size is taken from the bitmap before it is set, so measuring and the overlay use the
        // bitmap's pixel size.
        width = bm.getWidth();
        height = bm.getHeight();
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {

        width = 75 * density;
        height = 57 * density;
        super.setImageResource(resId);
    }

}
