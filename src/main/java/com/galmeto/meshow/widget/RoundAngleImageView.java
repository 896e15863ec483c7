/*
 * Draws an ImageView with rounded corners: draw renders the normal image into an offscreen bitmap,
 * cuts the four corner areas out of it and copies the result to the real canvas. initAttributes,
 * run by every constructor, fixes the radii in pixels and prepares the cutting and copying paints.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.meshow.R;

/**
 * 圆角ImageView。
 */
public class RoundAngleImageView extends ImageView {

	/*圆角矩形x方向半径*/
	private int radiusX = 15;

	/*圆角矩形y方向半径*/
	private int radiusY = 15;

	/**
	 * cornerPaint erases with DST_OUT; drawPaint has no transfer mode, so the copy to the screen
	 * blends normally.
	 */
	private Paint cornerPaint;
	private Paint drawPaint;

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}


	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}


	public RoundAngleImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	/**
	 * With attrs, radii come from styleable indices 0 and 1 in pixels. The default 15 is scaled by
	 * density, with or without attrs.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		//未指定属性时，按屏幕密度换算默认半径
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.kkroom_RoundAngleImageView);
			float density = context.getResources().getDisplayMetrics().density;
			radiusX = a.getDimensionPixelSize(R.styleable.kkroom_RoundAngleImageView_kkroom_rai_a_radius_x, (int) (radiusX * density));
			radiusY = a.getDimensionPixelSize(R.styleable.kkroom_RoundAngleImageView_kkroom_rai_b_radius_y, (int) (radiusY * density));
			a.recycle();
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			// Compound assignment casts back to int, so density 1.5 turns 15 into 22.
			radiusX *= density;
			radiusY *= density;
		}

		cornerPaint = new Paint();
		// Under DST_OUT only the paint's alpha matters; an opaque color removes the corner pixels
		// fully.
		cornerPaint.setColor(0xFFFFFFFF);
		// antialias
		cornerPaint.setAntiAlias(true); 
		// dst_out：擦除下层中与所画路径重叠的部分
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		drawPaint = new Paint();
		drawPaint.setXfermode(null);
	}

	@Override
	public void draw(final Canvas canvas) {
		// Draws into an offscreen ARGB bitmap so that DST_OUT leaves transparent corners instead
		// of erasing what lies beneath. A zero width or height would make createBitmap throw, so
		// such a view is drawn plainly.
		if (getWidth() <= 0 || getHeight() <= 0) {
			super.draw(canvas);
			return;
		}
		final Bitmap bitmap = Bitmap.createBitmap(
				getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas bitmapCanvas = new Canvas(bitmap);
		super.draw(bitmapCanvas);

		//left-top
		final Path leftTop = new Path();
		// Each corner path runs along the two edges that meet at the corner, then back along a
		// quarter arc with radii radiusX and radiusY, enclosing the area outside the curve. Here
		// arcTo starts at -90 degrees, the point (radiusX, 0), and sweeps -90 to (0, radiusY).
		leftTop.moveTo(0, radiusY);
		leftTop.lineTo(0, 0);
		leftTop.lineTo(radiusX, 0);
		RectF oval = new RectF(0, 0, radiusX * 2, radiusY * 2);
		leftTop.arcTo(oval, -90, -90);
		leftTop.close();
		bitmapCanvas.drawPath(leftTop, cornerPaint);

		//right-top
		final Path rightTop = new Path();
		rightTop.moveTo(getWidth(), radiusY);
		rightTop.lineTo(getWidth(), 0);
		rightTop.lineTo(getWidth()-radiusX, 0);
		oval = new RectF(getWidth()-radiusX * 2, 0 ,getWidth(), radiusY * 2 + 0);
		// Sweeps clockwise from the top of the oval at -90 degrees to its right end at 0 degrees.
		rightTop.arcTo(oval, -90, 90);
		rightTop.close();
		bitmapCanvas.drawPath(rightTop, cornerPaint);

		//left-bottom
		final Path leftBottom = new Path();
		leftBottom.moveTo(0, getHeight()-radiusY);
		leftBottom.lineTo(0, getHeight());
		leftBottom.lineTo(radiusX, getHeight());
		oval = new RectF(0,
				getHeight()-radiusY * 2,
				radiusX * 2 + 0,
				getHeight());
		// Sweeps from the bottom of the oval at 90 degrees to its left end at 180 degrees.
		leftBottom.arcTo(oval, 90, 90);
		leftBottom.close();
		bitmapCanvas.drawPath(leftBottom, cornerPaint);

		//right-bottom
		final Path rightBottom = new Path();
		rightBottom.moveTo(getWidth()-radiusX, getHeight());
		rightBottom.lineTo(getWidth(), getHeight());
		rightBottom.lineTo(getWidth(), getHeight()-radiusY);
		oval = new RectF(getWidth()-radiusX * 2,
				getHeight()-radiusY * 2,
				getWidth(),
				getHeight());
		// Starts at 0 degrees, the current point (getWidth(), getHeight() - radiusY), and ends at
		// the bottom where the path began.
		rightBottom.arcTo(oval, 0, 90);
		rightBottom.close();
		bitmapCanvas.drawPath(rightBottom, cornerPaint);

		canvas.drawBitmap(bitmap, 0, 0, drawPaint);

		// A new bitmap is made on each draw and recycled once copied.
		bitmap.recycle();
	}
}
