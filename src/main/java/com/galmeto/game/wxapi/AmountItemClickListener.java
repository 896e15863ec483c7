/*
 * Handles taps on the preset amount grid of the WeChat top-up screen: the tapped position picks a
 * string from amounts and writes it into the activity's custom amount box.
 */
package com.galmeto.game.wxapi;

import android.view.View;
import android.widget.AdapterView;

final class AmountItemClickListener implements AdapterView.OnItemClickListener {
    final WXPayEntryActivity activity;
    final String[] amounts;

    AmountItemClickListener(WXPayEntryActivity activity, String[] amounts) {
        super();
        this.activity = activity;
        this.amounts = amounts;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.customAmountEdit.clearFocus();
        // position indexes amounts directly, so the array must list the grid's items in the same
        // order and be at least as long.
        activity.customAmountEdit.setText(amounts[position]);
    }
}
