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
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt,
            long paramLong) {
        activity.customAmountEdit.clearFocus();
        activity.customAmountEdit.setText(amounts[paramInt]);
    }
}
