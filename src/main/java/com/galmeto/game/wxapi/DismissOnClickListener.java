/*
 * Positive-button handler for the balance-refresh failure dialog in WXPayEntryActivity; it holds
 * the activity, and its click body is empty.
 */
package com.galmeto.game.wxapi;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    final WXPayEntryActivity activity;

    DismissOnClickListener(WXPayEntryActivity activity) {
        super();
        this.activity = activity;
    }

    // 点击我知道了按钮
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
