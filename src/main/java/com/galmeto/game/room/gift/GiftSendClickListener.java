/*
 * Validates a send-button tap when GameSettings reports no login. The current user needs coins, a
 * gift must be selected in the scroller, and a stock gift must hold at least GiftPanel.giftCount
 * items. Each failed check shows a toast and returns.
 */
package com.galmeto.game.room.gift;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;

final class GiftSendClickListener implements View.OnClickListener {
    final GiftPanel outer;

    GiftSendClickListener(GiftPanel panel) {
        outer = panel;
    }

    @Override
    public final void onClick(View view) {
        // currentUser is read before any null check, so it must be set before the button can be
        // tapped.
        long coins = outer.currentUser.getCoins();
        if (!GameSettings.getInstance().isLoggedIn()) {
            // Zero or negative coins ask the user to recharge.
            if (coins <= 0) {
                CommonUtil.showToastResId(outer.context, ResourceIds.StringRes.RECHARGE_NEEDED);
                return;
            }
            Gift _gift = outer.giftScroller.getSelectedGift();
            if (_gift == null) {
                CommonUtil.showToastResId(outer.context, ResourceIds.StringRes.NO_GIFT_SELECTED);
                return;
            }
            // Only stock gifts have a limited count; other gifts skip this check.
            if (_gift instanceof StockGift) {
                StockGift _stokeGift = (StockGift) _gift;
                // For example, 3 in stock with giftCount 5 shows the shortage toast naming the
                // gift, while 5 in stock passes.
                if (_stokeGift.getCount() < GiftPanel.giftCount) {
                    CommonUtil.showToast(outer.context, outer.context.getString(ResourceIds.StringRes.STOCK_SHORTAGE_FORMAT, _stokeGift.getName()));
                    return;
                }
            }
            if (outer.sendListener != null && outer.currentUser != null) {
                GiftPanel.GiftSendListener _listener = outer.sendListener;
                outer.giftScroller.getSelectedGift();
                RoomMember _user = outer.currentUser;
                int _count = GiftPanel.giftCount;
            }
        } else {
            if (outer.sendListener != null && outer.currentUser != null) {
                GiftPanel.GiftSendListener _listener = outer.sendListener;
                outer.giftScroller.getSelectedGift();
                RoomMember _user = outer.currentUser;
                int _count = GiftPanel.giftCount;
            }
        }
    }
}
