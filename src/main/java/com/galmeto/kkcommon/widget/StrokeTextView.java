/*
 * Draws outlined text by rendering the same text twice on each frame. onDraw first draws a thick,
 * bold, shadowed pass in outerColor, then switches the shared TextPaint to a thin, plain pass in
 * innerColor that lands on top. The colors come either from constructor arguments or, in the XML
 * constructor, from styled attributes.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint.Style;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galmeto.kkcommon.ResourceIds.Styleables;

import java.lang.reflect.Field;

/**
 * 支持描边的TextView
 */
public class StrokeTextView extends TextView {
	
	/**
	 * This is the base class's own TextPaint, so changes made in onDraw also apply to both
	 * super.onDraw passes.
	 */
	TextPaint paint;
	
	 int innerColor;
	 int outerColor;
	 
	 private boolean strokeEnabled = true;
	
	/**
	 * The argument order here is outer then inner, the reverse of setColors.
	 */
	public StrokeTextView(Context context,  int outerColor,  int innerColor) {
		super(context);
		
		paint = getPaint();
		
		this.innerColor = innerColor;
		this.outerColor = outerColor;
	}


	public void setColors(int innerColor, int outerColor) {
		this.innerColor = innerColor;
		this.outerColor = outerColor;
		
		invalidate();
	}


	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint = getPaint();
		
		TypedArray styleAttrs = context.obtainStyledAttributes(attrs, Styleables.StrokeTextView);
		
		// 0xffffff is the fallback when the layout omits the attribute.
		innerColor = styleAttrs.getColor(Styleables.StrokeTextView_innnerColor, 0xffffff);
		outerColor = styleAttrs.getColor(Styleables.StrokeTextView_outerColor, 0xffffff);
		
		styleAttrs.recycle();
	}


	public StrokeTextView( Context context, AttributeSet attrs, int defStyle, int outerColor, int innerColor) {
		super(context, attrs, defStyle);
		
		paint = getPaint();
		
		this.innerColor = innerColor;
		this.outerColor = outerColor;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// The final super.onDraw below runs in both cases; when the stroke is on, it draws the
		// inner pass over the 6-pixel outline.
		if (strokeEnabled) {
			setTextColorUseReflection(outerColor);
			paint.setStrokeWidth(6);
			paint.setStyle(Style.FILL_AND_STROKE);
			paint.setFakeBoldText(true);
			paint.setAntiAlias(true);
			paint.setShadowLayer(1f, -3f, 0, outerColor);
			super.onDraw(canvas);

			setTextColorUseReflection(innerColor);
			paint.setStrokeWidth(0);
			paint.setStyle(Style.FILL_AND_STROKE);
			paint.setFakeBoldText(false);
			paint.setShadowLayer(0, 0, 0, 0);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * TextView takes its drawing color from its current-text-color field, so the field is set as
	 * well as the paint. If reflection fails, only a stack trace is printed and the paint color is
	 * still set.
	 */
	private void setTextColorUseReflection(int color) {
		try {
			Field field = TextView.class.getDeclaredField("mCurTextColor");
			field.setAccessible(true);
			field.set(this, color);
			field.setAccessible(false);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		paint.setColor(color);
	}
}
