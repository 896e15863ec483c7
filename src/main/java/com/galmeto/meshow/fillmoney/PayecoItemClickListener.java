/*
 * List item handler that copies the chosen preset amount into customPayEdit.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class PayecoItemClickListener implements
		AdapterView.OnItemClickListener {
	private final PayecoActivity activity;
	private final String[] values;

	PayecoItemClickListener(PayecoActivity activity,
			String[] values) {
		this.activity = activity;
		this.values = values;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.customPayEdit.clearFocus();
		// position indexes values directly, so the list must show values in the same order and
		// length.
		activity.customPayEdit.setText(values[position]);
	}
}
