/*
 * Edit text that treats a tap ending on its right or left compound drawable as a click on that
 * drawable. On ACTION_UP the right drawable is checked before the left. A hit calls the matching
 * listener and consumes the event; otherwise the event goes to normal EditText handling.
 */
package com.galmeto.game.room.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class XEditText extends EditText {

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 复合图片的下标，依次为左上右下。
	final int leftIndex = 0, topIndex = 1, rightIndex = 2, bottomIndex = 3;
	private android.view.View.OnClickListener rightClickListener;
	private android.view.View.OnClickListener leftClickListener;
	/**
	 * Size of the right drawable's bounds, recorded on each ACTION_UP while a right listener is
	 * set.
	 */
	public int drawableHeight, drawableWidth;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (rightClickListener != null) {
				Drawable temp = getCompoundDrawables()[rightIndex];
				if (temp != null) {
					drawableHeight = temp.getBounds().height();
					drawableWidth = temp.getBounds().width();
				}
				// The hit area is the rightmost strip as wide as the drawable bounds, counted from
				// the view's full width. Example: width 600 and a 48-wide drawable make taps at x
				// 552 or more count.
				if (temp != null // 如果右边有按钮
						&& event.getX() >= getWidth()
								- temp.getBounds().width()) {
					rightClickListener.onClick(this);
					return true;
				}
			}
			if (leftClickListener != null) {
				Drawable temp = getCompoundDrawables()[leftIndex];
				// The left hit area runs from x 0 to the drawable's bounds width. Example: a
				// 48-wide drawable takes taps at x 0 to 48.
				if (temp != null // 如果左边有按钮
						&& event.getX() <= temp.getBounds().width()) {
					leftClickListener.onClick(this);
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}


	
}
