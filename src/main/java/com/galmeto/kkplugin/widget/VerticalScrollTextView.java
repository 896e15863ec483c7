/*
 * TextView that draws its own centered text with a private Paint. When the current and next
 * strings are equal, it draws one line at the baseline. Otherwise it draws the current line and
 * puts a non-empty next line one view height below it. It then moves the current line up 10 px per
 * draw, so both lines scroll upward together.
 */
package com.galmeto.kkplugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galmeto.kkplugin.util.PluginUtil;

public class VerticalScrollTextView extends TextView {

	private Handler handler = new Handler();

	private String text = "";
	private String subText = "";
	private float centerX;
	private float baseY;
	private float firstLineY;
	private float secondLineY;
	private float lineHeight;

	private int textSize = 32;
	private int color = Color.WHITE;
	private Paint paint;

	private boolean scrolling = false;// 文字切换效果

	public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The size is 16 sp converted to pixels, replacing the field's default.
		textSize = PluginUtil.spToPx(context, 16.0f);
		setFocusable(true);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.setTypeface(Typeface.SERIF);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Rounded-up height from ascent to descent, used to place the baseline.
		lineHeight = (float) Math.ceil(fm.descent - fm.ascent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextAlign(Paint.Align.CENTER);
		// Each draw replaces the SERIF typeface set in init.
		paint.setTypeface(Typeface.DEFAULT);

		if (text.equals(subText)) {
			canvas.drawText(text, centerX, baseY, paint);
		} else {
			// draw the next line one view height below the current one and move both up
			canvas.drawText(text, centerX, firstLineY, paint);
			if (!TextUtils.isEmpty(subText)) {
				secondLineY = firstLineY + getHeight();
				canvas.drawText(subText, centerX, secondLineY, paint);
				firstLineY -= 10;
			}

		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w * 0.5f;
		// E.g. h=100 and lineHeight=40 give a baseline at 50 + 12 = 62.
		baseY = h * 0.5f + lineHeight * 0.3f;
		firstLineY = secondLineY = baseY;
	}

}
