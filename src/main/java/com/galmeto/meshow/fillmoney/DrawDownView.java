package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * A drop-down picker: shows its whole option list when asked (showDropDown) and never filters
 * the list by the text it shows.
 */
public class DrawDownView extends AutoCompleteTextView {

	public DrawDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean enoughToFilter() {
		return false;
	}
}
