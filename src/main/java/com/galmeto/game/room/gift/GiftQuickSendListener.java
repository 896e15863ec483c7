/*
 * Handles taps on the countdown view that replaces the send button after a send, sending the
 * selected gift again at once. It runs the same checks as PopupSendClickListener. A coin send here
 * restarts the countdown at 3000 ms without changing which view is visible.
 */
package com.galmeto.game.room.gift;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.ResourceHelper;

final class GiftQuickSendListener implements View.OnClickListener {
    final GiftPopup popup;

    GiftQuickSendListener(GiftPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // VIP users skip the selection, stock and balance checks; the gift is sent as long as a
        // callback and a receiver are set.
        if (GameSettings.getInstance().isVip()) {
            if (popup.callback != null && popup.currentUser != null) {
                popup.callback.onSendGift(GiftPopup.currentGift, popup.currentUser, GiftPopup.giftCount);
            }
        } else if (GiftPopup.currentGift == null) {
            CommonUtil.showToastResId(popup.context, ResourceIds.StringRes.no_gift_selected);
        } else if (GiftPopup.currentGift instanceof StockGift) {
            StockGift gift = (StockGift) GiftPopup.currentGift;
            // A stock gift needs at least giftCount left; a stock send does not change the balance
            // text or the countdown.
            if (gift.getCount() < GiftPopup.giftCount) {
                CommonUtil.showToast(popup.context, popup.context.getString(ResourceIds.StringRes.gift_stock_not_enough, gift.getName()));
            } else if (popup.callback != null && popup.currentUser != null) {
                popup.callback.onSendGift(GiftPopup.currentGift, popup.currentUser, GiftPopup.giftCount);
            }
        } else if (popup.callback != null && popup.currentUser != null) {
            // The cost is price times count; for example, price 100, count 1 and balance 50 report
            // an insufficient balance.
            if (GiftPopup.currentGift.getTime() * GiftPopup.giftCount > GameSettings.getInstance().getBalance()) {
                popup.callback.onInsufficientBalance();
            } else {
                popup.callback.onSendGift(GiftPopup.currentGift, popup.currentUser, GiftPopup.giftCount);
                popup.balanceText.setText(CommonUtil.formatNumber(GameSettings.getInstance().getBalance()) + " " + ResourceHelper.getStringByName("kk_money"));
                popup.remainingTime = 3000;
                // Message 16 clears pending ticks before drawing, so repeated taps restart a
                // single countdown.
                popup.handler.sendEmptyMessage(16);
            }
        }
    }
}
