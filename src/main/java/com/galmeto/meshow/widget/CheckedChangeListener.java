package com.galmeto.meshow.widget;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmeto.meshow.R;

/** Marks the checked segment in the highlight colour and tells the group's listener. */
final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	private final SegmentedRadioGroup group;

	CheckedChangeListener(SegmentedRadioGroup group) {
		this.group = group;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		group.updateTextColors();
		TextView checked = (TextView) group.findViewById(checkedId);
		if (checked != null) {
			checked.setTextColor(group.getResources().getColor(R.color.kk_standard_blue));
		}
		if (group.listener != null) {
			group.listener.onSegmentChecked(checkedId);
		}
	}
}
