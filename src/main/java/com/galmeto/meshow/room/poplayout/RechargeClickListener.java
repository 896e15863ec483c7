/*
 * Click listener for GuardBuyPopup's recharge hint. It sends action 3, the same action
 * BuyClickListener sends when recharge is needed.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class RechargeClickListener implements View.OnClickListener {
    final GuardBuyPopup owner;

    RechargeClickListener(GuardBuyPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onPopupAction(3, 0, null);
        }
    }
}
