/*
 * Draws the view's level number as bold white text on top of the normal image drawing. The text is
 * centred vertically from the font metrics and horizontally within the space to the right of an
 * 8dp left margin. The level starts at 0 and is drawn as "0" until setLevel stores a value of at
 * least 1.
 */
package com.galmeto.game.room.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.CommonUtil;

public class LevelImageView extends ImageView {
	
	private int level = 0;

	public LevelImageView(Context context) {
		super(context);
	}

	public LevelImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LevelImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public LevelImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setLevel(int level){
		// Zero and negative input become 1, e.g. setLevel(-3) draws "1".
		this.level = level > 0 ? level : 1;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		String drawText = String.valueOf(this.level);
		// A new Paint is built on each draw, with the text size converted from 8.5dp to pixels for
		// the device density.
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		p.setTextSize(CommonUtil.dpToPx(getContext(), 8.5f));//字体大小
		p.setTypeface(Typeface.DEFAULT_BOLD);        // 采用粗体
		p.setColor(Color.WHITE);    // 采用的颜色
		p.setTextAlign(Paint.Align.CENTER);
		// 测量文字边界
		Rect rect= new Rect();
		p.getTextBounds(drawText, 0, drawText.length(), rect);
		Paint.FontMetricsInt fontMetricsInt = p.getFontMetricsInt();
		// Centres the span from ascent to descent: with height 40, top -20 and bottom 5, (40 - 5 -
		// 20) / 2 = 7, then 7 + 20 gives baseline 27, so the text spans 7 to 32.
		int baseLine = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
		// 在左侧留出8dp后的剩余区域内水平居中
		canvas.drawText(drawText, (getMeasuredWidth() - CommonUtil.dpToPx(getContext(), 8f)) /2 + CommonUtil.dpToPx(getContext(), 8f), baseLine, p);
		// save the canvas's state
		canvas.save(Canvas.ALL_SAVE_FLAG);
		// restore
		canvas.restore();
	}
}
