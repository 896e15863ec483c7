/*
 * Back-button click handler that finishes the WXPayEntryActivity it was created with.
 */
package com.galmeto.game.wxapi;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final WXPayEntryActivity activity;

    FinishOnClickListener(WXPayEntryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
