package com.galmeto.meshow.wxapi;

import android.view.View;
import android.widget.AdapterView;

/**
 * An amount of the grid: puts it in the amount field.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	final WXPayEntryActivity activity;
	final String[] amounts;

	ItemClickListener(WXPayEntryActivity activity, String[] amounts) {
		this.activity = activity;
		this.amounts = amounts;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.customMoneyEdit.clearFocus();
		activity.customMoneyEdit.setText(amounts[position]);
	}
}
