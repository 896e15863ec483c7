/*
 * Gives a RadioGroup a segmented look once inflated: the first child gets a left background, the
 * last a right one and any between a middle one. A group with exactly one child is hidden, and all
 * labels are recolored with the first one highlighted.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * 分段的RadioGroup。
 *
 */
public class SegmentedRadioGroup extends RadioGroup {
	/**
	 * ARGB color applied to every segment label by updateTextColors.
	 */
	private int textColor = 0xf0c5c5c5;

	public SegmentedRadioGroup(Context context) {
		super(context);
	}
	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 刷新text colors。
	 */
	public final void updateTextColors() {
		// Every child is cast to TextView, so any other child type throws ClassCastException.
		int visibleChildCount = super.getChildCount();
		for (int index = 0; index < visibleChildCount; index++) {
			TextView rb = (TextView) super.getChildAt(index);
			rb.setTextColor(textColor); //segment text colors
		}
	}

	/** Renders the segmented look depending on child count. * */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		int childCount = super.getChildCount();
		// Three children get left, mid, right; with two the middle loop runs zero times.
		if (childCount > 1) {
			super.getChildAt(0).setBackgroundResource(R.drawable.kk_segment_left);
			for (int index = 1; index < childCount - 1; index++) {
				super.getChildAt(index).setBackgroundResource(R.drawable.kk_segment_mid);
			}
			super.getChildAt(childCount - 1).setBackgroundResource(R.drawable.kk_segment_right);
		}else if (childCount == 1){
			this.setVisibility(View.GONE);
		}

		// set text colors
		updateTextColors();

		// highlight the first segment
		if (getChildAt(0) != null) {
			((TextView)getChildAt(0)).setTextColor(getResources().getColor(R.color.kk_standard_blue));
		}

		// listen for checked changes
		setOnCheckedChangeListener(new CheckedChangeListener(this));
	}

	OnSegmentCheckedListener listener;
	public final void setOnSegmentCheckedListener(OnSegmentCheckedListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback for a checked segment.
	 */
	public interface OnSegmentCheckedListener {
		void onSegmentChecked(int checkedId);
	}
}
