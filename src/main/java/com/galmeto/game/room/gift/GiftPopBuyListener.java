/*
 * Click handler for the send button. A logged-in user's tap goes straight to onSend. Otherwise it
 * checks for a selection, then stock for stock gifts or balance for the rest. After a paid send
 * whose status is not 1, it hides the button and starts the 3000 ms countdown.
 */
package com.galmeto.game.room.gift;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;

final class GiftPopBuyListener implements View.OnClickListener {
    final GiftPop pop;

    GiftPopBuyListener(final GiftPop pop) {
        this.pop = pop;
    }

    @Override
    public final void onClick(final View view) {
        if (GameSettings.getInstance().isLoggedIn()) {
            // Nothing is sent without both a send listener and a target member.
            if (pop.sendListener != null && pop.targetUser != null)
                pop.sendListener.onSend(GiftPop.selectedGift, pop.targetUser, GiftPop.giftCount);
        } else {
            if (GiftPop.selectedGift == null) {
                CommonUtil.showToastResId(pop.context, ResourceIds.StringRes.noGiftSelected);
            } else if (GiftPop.selectedGift instanceof StockGift) {
                StockGift stockGift = (StockGift) GiftPop.selectedGift;
                // Stock check example: a count of 0 with giftCount 1 shows the not-enough toast.
                if (stockGift.getCount() < GiftPop.giftCount) {
                    CommonUtil.showToast(pop.context, pop.context.getString(ResourceIds.StringRes.stockNotEnough, stockGift.getName()));
                } else if (pop.sendListener != null && pop.targetUser != null) {
                    pop.sendListener.onSend(GiftPop.selectedGift, pop.targetUser, GiftPop.giftCount);
                }
            } else if (pop.sendListener != null && pop.targetUser != null) {
                // getTime times giftCount is compared with the balance: 500 each at count 1
                // against a balance of 400 calls onInsufficientBalance.
                if (GiftPop.selectedGift.getTime() * GiftPop.giftCount > GameSettings.getInstance().getBalance()) {
                    pop.sendListener.onInsufficientBalance();
                } else {
                    pop.sendListener.onSend(GiftPop.selectedGift, pop.targetUser, GiftPop.giftCount);
                    if (GiftPop.selectedGift.getStatus() != 1) {
                        pop.countdownText.setVisibility(View.VISIBLE);
                        pop.sendText.setVisibility(View.GONE);
                        pop.countdownMillis = 3000;
                        pop.countdownAnimation.start();
                        // Message 16 restarts the tick chain in GiftPopHandler from the 3000 just
                        // set.
                        pop.handler.sendEmptyMessage(16);
                    }
                }
            }
        }
    }
}
