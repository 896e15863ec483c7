/*
 * Text view with a black outline. A second TextView, built from the same attributes with a 6-pixel
 * stroke paint, draws the same text underneath the normal fill. Measuring copies the current text
 * into it and measures it with the same specs. Layout gives it the same bounds, and onDraw paints
 * it before the fill so the fill sits on top.
 */
package com.galmeto.game.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends TextView {

	private TextView outline = null;

	public StrokeTextView(Context context) {
		super(context);
		outline = new TextView(context);
		initOutline();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		outline = new TextView(context, attrs);
		initOutline();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		outline = new TextView(context, attrs, defStyle);
		initOutline();
	}

	private void initOutline() {
		TextPaint tp;
		tp = outline.getPaint();
		tp.setStrokeWidth(6);
		tp.setStyle(Paint.Style.STROKE);
		outline.setTextColor(Color.parseColor("#000000"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		outline.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		outline.layout(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		CharSequence sOutline = outline.getText();
		// The text is synced during measuring, so the outline catches up on the next measure pass.
		// postInvalidate requests a redraw when the text changed.
		if (sOutline == null || !sOutline.equals(getText())) {
			outline.setText(getText());
			this.postInvalidate();
		}
		outline.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The outline shares the layout params so it measures to the same size as the fill.
		super.setLayoutParams(params);
		outline.setLayoutParams(params);
	}

}
