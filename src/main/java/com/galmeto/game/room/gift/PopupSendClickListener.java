/*
 * Handles the send button: it checks the selection, the stock or the balance, then hands the gift,
 * receiver and count to the popup's callback. After a coin send it refreshes the balance. Unless
 * the gift's status is 1, it also swaps the button for the quick-send countdown and starts
 * GiftTimerHandler.
 */
package com.galmeto.game.room.gift;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.ResourceHelper;

final class PopupSendClickListener implements View.OnClickListener {
    final GiftPopup popup;

    PopupSendClickListener(GiftPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // VIP users skip every check and send at once when a callback and a receiver are set.
        if (GameSettings.getInstance().isVip()) {
            if (popup.callback != null && popup.currentUser != null) {
                popup.callback.onSendGift(GiftPopup.currentGift, popup.currentUser, GiftPopup.giftCount);
            }
        } else if (GiftPopup.currentGift == null) {
            CommonUtil.showToastResId(popup.context, ResourceIds.StringRes.no_gift_selected);
        } else if (GiftPopup.currentGift instanceof StockGift) {
            StockGift gift = (StockGift) GiftPopup.currentGift;
            // Too little stock shows a toast with the gift's name; stock sends never start the
            // countdown.
            if (gift.getCount() < GiftPopup.giftCount) {
                CommonUtil.showToast(popup.context, popup.context.getString(ResourceIds.StringRes.gift_stock_not_enough, gift.getName()));
            } else if (popup.callback != null && popup.currentUser != null) {
                popup.callback.onSendGift(GiftPopup.currentGift, popup.currentUser, GiftPopup.giftCount);
            }
        } else if (popup.callback != null && popup.currentUser != null) {
            // When price times count exceeds the balance the send goes to onInsufficientBalance;
            // for example, price 30, count 1 and balance 20.
            if (GiftPopup.currentGift.getTime() * GiftPopup.giftCount > GameSettings.getInstance().getBalance()) {
                popup.callback.onInsufficientBalance();
            } else {
                popup.callback.onSendGift(GiftPopup.currentGift, popup.currentUser, GiftPopup.giftCount);
                popup.balanceText.setText(CommonUtil.formatNumber(GameSettings.getInstance().getBalance()) + " " + ResourceHelper.getStringByName("kk_money"));
                // A status of 1 keeps the plain send button. Otherwise the countdown starts at
                // 3000 ms, its animation runs, and message 16 draws the first value.
                if (GiftPopup.currentGift.getStatus() != 1) {
                    popup.countdownText.setVisibility(View.VISIBLE);
                    popup.sendButton.setVisibility(View.GONE);
                    popup.remainingTime = 3000;
                    popup.countdownAnim.start();
                    popup.handler.sendEmptyMessage(16);
                }
            }
        }
    }
}
