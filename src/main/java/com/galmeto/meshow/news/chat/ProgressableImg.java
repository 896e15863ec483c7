/*
 * ImageView that paints a translucent black rectangle down from its top edge, sized by the
 * progress percent. layout records the view size that onDraw uses.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * imageview that cover a progress shade
 */
public class ProgressableImg extends ImageView { 

	private static final String TAG = ProgressableImg.class.getSimpleName();
	private static float density;
	private float viewWidth;
	private float viewHeight;
	private Paint paint = new Paint();
	private double progress = 100;
	private static final int shadeColor = Color.parseColor("#80000000");

	public ProgressableImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(isInEditMode())
			return ;
		// viewWidth and viewHeight are still 0 during construction, so the display-metrics density
		// always replaces the StoragePaths value here.
		density = StoragePaths.density;
		paint.setColor(shadeColor);
		if (density == 0 || viewWidth == 0 || viewHeight == 0)
			density = getResources().getDisplayMetrics().density;
	}

	@Override
    public void layout(int l, int t, int r, int b) {
    	super.layout(l, t, r, b);
		DebugLog.logVerbose(TAG, "layout:" + getWidth() + " x " + getHeight());
		viewWidth = getWidth();
		viewHeight = getHeight();
    };
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Shade height is viewHeight minus the truncated filled part. Example: height 200 with
		// progress 30 gives 200 - 60 = 140 px of shade, and the starting value 100 draws nothing.
		canvas.drawRect(0, 0, viewWidth, viewHeight-(int)(viewHeight*progress/100), paint);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
