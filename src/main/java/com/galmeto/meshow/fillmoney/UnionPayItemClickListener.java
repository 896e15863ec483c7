/*
 * List item handler that copies the chosen preset amount into customAmountEdit.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class UnionPayItemClickListener implements
		AdapterView.OnItemClickListener {
	private final PaymentUnionPay activity;
	private final String[] values;

	UnionPayItemClickListener(PaymentUnionPay activity,
			String[] values) {
		this.activity = activity;
		this.values = values;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.customAmountEdit.clearFocus();
		// position indexes values directly, so the list and values must match in order and length.
		activity.customAmountEdit.setText(values[position]);
	}
}
