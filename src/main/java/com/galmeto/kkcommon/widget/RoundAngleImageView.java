/*
 * Image view that rounds its four corners by rendering itself into an offscreen bitmap, erasing
 * each corner region with a destination-out paint and drawing the result. The corner radii are
 * worked out once in init from attributes or a dp default, and draw() reuses them on every frame.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.ResourceIds;

/**
 * 图片圆角处理的view
 */
public class RoundAngleImageView extends ImageView {

    private Paint bitmapPaint;
    /**
     * Read as 15 dp, both when built from code and as the fallback when attributes are given.
     */
    private int radiusX = 15; // 圆角半径
    private int radiusY = 15; // 圆角半径
    private Paint cornerPaint;

    public RoundAngleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Must run once per instance: it converts the field defaults in place, so a second call would
     * scale them again.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    ResourceIds.StyleableIds.roundAngleImageView);
            float defDensity = context.getResources().getDisplayMetrics().density;
            // Indices 0 and 1 follow the styleable array's order; a missing attribute falls back
            // to the default in pixels, e.g. 15 dp at density 3 gives 45.
            radiusX = a.getDimensionPixelSize(0, (int) (radiusX * defDensity));
            radiusY = a.getDimensionPixelSize(1, (int) (radiusY * defDensity));
            a.recycle();
        } else {
            // 将默认的dp值转成像素
            float density = context.getResources().getDisplayMetrics().density;
            radiusX = (int) (radiusX * density);
            radiusY = (int) (radiusY * density);
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT clears the destination wherever the source is opaque, so the fully opaque white
        // fill leaves only transparent corners; the color itself never shows.
        cornerPaint
                .setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // A null xfermode means a plain source-over copy of the finished bitmap.
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap rejects zero sizes, so an unmeasured view draws normally without
        // rounding.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        // A new ARGB_8888 bitmap is allocated on every draw so the erased corners can hold
        // transparency; it is recycled at the end.
        Bitmap backgroundBmp = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas tmpCanvas = new Canvas(backgroundBmp);
        super.draw(tmpCanvas);

        // Each corner path is the square corner minus a quarter ellipse: here the arc runs
        // backwards from the top point (radiusX, 0) to (0, radiusY) on an oval of 2*radiusX by
        // 2*radiusY, e.g. 45 px radii use the oval 0,0,90,90.
        Path leftTop = new Path();
        leftTop.moveTo(0, radiusY);
        leftTop.lineTo(0, 0);
        leftTop.lineTo(radiusX, 0);
        RectF leftTopOval = new RectF(0, 0, radiusX * 2, radiusY * 2);
        leftTop.arcTo(leftTopOval, -90, -90);
        leftTop.close();
        tmpCanvas.drawPath(leftTop, cornerPaint);

        Path rightTop = new Path();
        rightTop.moveTo(getWidth(), radiusY);
        rightTop.lineTo(getWidth(), 0);
        rightTop.lineTo(getWidth() - radiusX, 0);
        RectF rightTopOval = new RectF(getWidth() - radiusX * 2, 0,
                getWidth(), radiusY * 2 + 0);
        rightTop.arcTo(rightTopOval, -90, 90);
        rightTop.close();
        tmpCanvas.drawPath(rightTop, cornerPaint);

        Path leftBottom = new Path();
        leftBottom.moveTo(0, getHeight() - radiusY);
        leftBottom.lineTo(0, getHeight());
        leftBottom.lineTo(radiusX, getHeight());
        RectF leftBottomOval = new RectF(0, getHeight() - radiusY * 2, 0
                + radiusX * 2, getHeight());
        leftBottom.arcTo(leftBottomOval, 90, 90);
        leftBottom.close();
        tmpCanvas.drawPath(leftBottom, cornerPaint);

        Path rightBottom = new Path();
        rightBottom.moveTo(getWidth() - radiusX, getHeight());
        rightBottom.lineTo(getWidth(), getHeight());
        rightBottom.lineTo(getWidth(), getHeight() - radiusY);
        RectF rightBottomOval = new RectF(getWidth() - radiusX * 2, getHeight()
                - radiusY * 2, getWidth(), getHeight());
        // Angles follow Android's convention, 0 at the right and positive sweep clockwise, so 0 to
        // 90 goes from (width, height - radiusY) to (width - radiusX, height).
        rightBottom.arcTo(rightBottomOval, 0, 90);
        rightBottom.close();
        tmpCanvas.drawPath(rightBottom, cornerPaint);

        // 将tmpCanvas中的背景图画到当前画布上
        canvas.drawBitmap(backgroundBmp, 0, 0, bitmapPaint);

        backgroundBmp.recycle();
    }

}
