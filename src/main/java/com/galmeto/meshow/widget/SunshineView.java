/*
 * Draws a sun that fills in as a pie slice. The view takes the gray drawable's size, and onDraw
 * paints the gray image, or the yellow one after showHighlight, then overlays sunshineFrame. start
 * launches a thread running SunshineRunnable with durationMs / stepMs steps, and drawArcFrame
 * builds a frame as the yellow image clipped to a slice starting at the top. start and stop set
 * running and keepRunning, and reset does nothing while running is set.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppLog;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

public class SunshineView extends View {
	final static String tag = SunshineView.class.getSimpleName();

	Paint arcPaint;
	android.graphics.Canvas arcCanvas;
	Bitmap yellowBitmap;
	Bitmap grayBitmap;
	Bitmap sunshineFrame;

	RectF bounds;
	private Paint bitmapPaint;

	int viewWidth;
	int viewHeight;
	private boolean showYellow = false;

	private int durationMs = 5 * 1000;
	int stepMs = 500;
	/**
	 * Degrees per step: 360 / (5000 / 500) = 36 for the default five seconds.
	 */
	float sweepAngle = 0.0f;
	float currentAngle = 0.0f;
	int frameCount = 0;
	boolean running = false;
	boolean keepRunning = true;

	OnFinishListener finishListener;

	public static interface OnFinishListener {
		void onFinish();
	}

	Handler handler = new SunshineHandler(this);

	/* Draws the yellow sun clipped to a pie slice of the given sweep, starting at the top */
	static Bitmap drawArcFrame(SunshineView view, float sweep) {
		// reset clears the SRC_IN mode the previous call left on arcPaint; with it the pie would
		// be drawn onto an empty bitmap and leave nothing.
		view.arcPaint.reset();
		view.arcPaint.setAntiAlias(true);
		view.arcPaint.setColor(0xFFFFFFFF);
		Bitmap frame = Bitmap.createBitmap(view.viewWidth, view.viewHeight, Bitmap.Config.ARGB_8888);
		view.arcCanvas.setBitmap(frame);
		view.arcCanvas.drawArc(view.bounds, 270.0f, sweep, true, view.arcPaint);
		view.arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		if (view.yellowBitmap != null) {
			view.arcCanvas.drawBitmap(view.yellowBitmap, null, view.bounds, view.arcPaint);
		}
		return frame;
	}

	/**
	 * Drops the reference without recycling it and returns null.
	 */
	static Bitmap releaseGrayBitmap(SunshineView view) {
		view.grayBitmap = null;
		return null;
	}

	static Bitmap releaseYellowBitmap(SunshineView view) {
		view.yellowBitmap = null;
		return null;
	}

	static boolean clearRunning(SunshineView view) {
		view.running = false;
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		/* Stop the animation thread and notify the handler after a short delay */
		keepRunning = false;
		handler.sendEmptyMessageDelayed(1, 400);
	}

	Bitmap lastFrame = null;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw bitmaps
		if (grayBitmap != null && yellowBitmap != null) {
			if (showYellow) {
				canvas.drawBitmap(yellowBitmap, 0, 0, bitmapPaint);
			} else {
				canvas.drawBitmap(grayBitmap, 0, 0, bitmapPaint);
			}
		}

		// Frees the previous frame once sunshineFrame has been replaced, keeping the one still
		// being drawn.
		if (lastFrame != null && !lastFrame.isRecycled() && lastFrame != sunshineFrame) {
			lastFrame.recycle();
			lastFrame = null;
		}

		if (sunshineFrame != null) {
			lastFrame = sunshineFrame;

			canvas.drawBitmap(sunshineFrame, 0, 0, bitmapPaint);
		}
	}

	public SunshineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The specs are ignored: the size is always the gray drawable's size.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	private void initPaints() {
		grayBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
				R.drawable.kk_sunshine_gray);
		yellowBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
				R.drawable.kk_sunshine_yellow);

		viewWidth = grayBitmap.getWidth();
		viewHeight = grayBitmap.getHeight();

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);

		arcCanvas = new Canvas();

		bounds = new RectF(0, 0, viewWidth, viewHeight);

		// Integer division here; setDurationMs divides as float.
		sweepAngle = 360 / (durationMs / stepMs);
	}

	public SunshineView(Context context) {
		super(context);
		initPaints();
	}

	public final void start() {
		// A second start while running does nothing.
		if (!running) {
			running = true;
			int times = durationMs / stepMs;
			AppLog.debug(tag, "times ----->" + times);

			/* Start new thread for update */
			keepRunning = true;
			new Thread(new SunshineRunnable(this, times)).start();
		}
	}

	public final void reset() {
		// Ignored while running, so stop must come first to clear the slice.
		if (!running) {
			frameCount = 0;
			currentAngle = 0.0f;

			sunshineFrame = null;
			invalidate();
		}
	}

	/**
	 * Takes seconds: 7 gives 14 steps of 360 / 14, about 25.7 degrees; 0 gives 360 / 0f, which is
	 * Infinity rather than an exception.
	 */
	public final void setDurationMs(int sec) {
		durationMs = sec * 1000;
		this.sweepAngle = (float) 360 / (int) (durationMs / stepMs);
	}

	public final int getDurationMs() {
		return durationMs;
	}

	public final void setFinishListener(OnFinishListener listener) {
		finishListener = listener;
	}

	public final void showHighlight() {
		showYellow = true;
		invalidate();
	}

	public final void hideHighlight() {
		// There is no invalidate here, so the yellow image stays until the next redraw.
		showYellow = false;
	}

	public final void stop() {
		// Clearing running lets start and reset act again.
		keepRunning = false;
		running = false;
	}
}
