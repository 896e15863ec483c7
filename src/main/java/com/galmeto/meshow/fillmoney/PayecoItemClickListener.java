package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class PayecoItemClickListener implements
		AdapterView.OnItemClickListener {
	private final PayecoActivity activity;
	private final String[] values;

	PayecoItemClickListener(PayecoActivity activity2,
			String[] values) {
		activity = activity2;
		this.values = values;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.customPayEdit.clearFocus();
		activity.customPayEdit.setText(values[position]);
	}
}
