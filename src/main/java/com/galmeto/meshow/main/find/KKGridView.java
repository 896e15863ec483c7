/*
 * GridView that measures itself to the full height of its content instead of the height its parent
 * offers, so it lays out every row.
 */
package com.galmeto.meshow.main.find;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class KKGridView extends GridView {

	public KKGridView(Context context) {
		super(context);
	}

	public KKGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KKGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The size is shifted right by two because a MeasureSpec keeps its mode in the top two bits,
	 * which leaves 30 bits for the size.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with an effectively unbounded height so all rows are shown
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
