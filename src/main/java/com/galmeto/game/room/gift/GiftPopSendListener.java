/*
 * Click handler for the countdown view, tapped to send the same gift again while the countdown
 * runs. Its checks match the send button's: a direct send when logged in, otherwise the selection,
 * stock or balance checks. A paid send resets the countdown to 3000 ms and restarts the ticks.
 */
package com.galmeto.game.room.gift;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;

final class GiftPopSendListener implements View.OnClickListener {
    final GiftPop pop;

    GiftPopSendListener(final GiftPop pop) {
        this.pop = pop;
    }

    @Override
    public final void onClick(View v) {
        if (GameSettings.getInstance().isLoggedIn()) {
            if (pop.sendListener != null && pop.targetUser != null)
                pop.sendListener.onSend(GiftPop.selectedGift, pop.targetUser, GiftPop.giftCount);
        } else {
            if (GiftPop.selectedGift == null) {
                CommonUtil.showToastResId(pop.context, ResourceIds.StringRes.noGiftSelected);
            } else if (GiftPop.selectedGift instanceof StockGift) {
                StockGift stockGift = (StockGift) GiftPop.selectedGift;
                if (stockGift.getCount() < GiftPop.giftCount) {
                    CommonUtil.showToast(pop.context, pop.context.getString(ResourceIds.StringRes.stockNotEnough, stockGift.getName()));
                } else if (pop.sendListener != null && pop.targetUser != null) {
                    pop.sendListener.onSend(GiftPop.selectedGift, pop.targetUser, GiftPop.giftCount);
                }
            } else if (pop.sendListener != null && pop.targetUser != null) {
                // Same balance rule as the send button: the getTime value times giftCount must not
                // exceed the balance.
                if (GiftPop.selectedGift.getTime() * GiftPop.giftCount > GameSettings.getInstance().getBalance()) {
                    pop.sendListener.onInsufficientBalance();
                } else {
                    pop.sendListener.onSend(GiftPop.selectedGift, pop.targetUser, GiftPop.giftCount);
                    // The countdown view is already showing and the touch listener handles its
                    // animation, so only the time and the tick chain are reset; message 16 removes
                    // old ticks first.
                    pop.countdownMillis = 3000;
                    pop.handler.sendEmptyMessage(16);
                }
            }
        }
    }
}
