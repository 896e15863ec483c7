/*
 * Clickable text span that draws underlined text in a chosen color, or in DEFAULT_COLOR when none
 * is set, and on click only redraws the widget.
 */
package com.galmeto.meshow.room.chat;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

	public static final int DEFAULT_COLOR = Color.parseColor("#0303EE");

	/**
	 * 0 means no color was given and selects DEFAULT_COLOR.
	 */
	private int color = 0;

	public LinkSpan() {
		super();
	}

	public LinkSpan(int color) {
		super();
		this.color = color;
	}

	@Override
	public void onClick(View widget) {
		widget.postInvalidate();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if (color == 0) {
			ds.setColor(DEFAULT_COLOR);
		} else {
			ds.setColor(color);
		}
		ds.setUnderlineText(true);
	}
}
