/*
 * Click handler for the title bar's Next text button; it forwards the tap to
 * WXPayEntryActivity.onNext, which validates the amount and requests an order.
 */
package com.galmeto.game.wxapi;

import android.view.View;

final class NextOnClickListener implements View.OnClickListener {
    final WXPayEntryActivity activity;

    NextOnClickListener(WXPayEntryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onNext();
    }
}
