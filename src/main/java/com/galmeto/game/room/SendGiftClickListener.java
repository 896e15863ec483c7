/*
 * Handles the send button of the video gift panel. It checks, in order, login, a receiver, a
 * selected gift, then either the stock count or the balance. Each failed check ends with the
 * registration layout, a toast or a top-up dialog. Only when every check passes does it call
 * giftListener.onGiftSent with the gift, the room info, the static count, and the position and
 * bitmap stored on the scroller.
 */
package com.galmeto.game.room;

import com.galmeto.game.room.ResourceIds.StringRes;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class SendGiftClickListener implements View.OnClickListener {
        final HDVideoGiftLayout layout;

        SendGiftClickListener(HDVideoGiftLayout layout) {
            super();
            this.layout = layout;
        }

        @Override
        public final void onClick(View v) {
            DebugLog.logVerbose(layout.tag, "sendGiftListener onClick , needShowSendAnim "
                    + layout.giftScroller.isSelectedPage());
            DebugLog.logVerbose(layout.tag, "sendGiftListener onClick , getSelectedGiftIconX "
                    + layout.giftScroller.getSubPageIndex());
            DebugLog.logVerbose(layout.tag, "sendGiftListener onClick , getSelectedGiftIconY "
                    + layout.giftScroller.getTabCount());
            DebugLog.logVerbose(layout.tag,
                    "sendGiftListener onClick , getSelectedGift " + layout.giftScroller.getSelectedGift());
            DebugLog.logVerbose(layout.tag, "sendGiftListener onClick , icon getDrawingCache "
                    + layout.giftScroller.getBitmap());

            // The receiver is the room info's user id; 0 or less means there is no one to send to.
            final long senderId = layout.roomInfo.getUserId();

            // When the listener reports no login, it shows registration and sends message 2, which
            // VideoGiftHandler uses to hide the panel. Without a listener, the login check is
            // skipped.
            if (layout.listener != null && !layout.listener.isLoggedIn()) {
                layout.listener.showRegLayout();
                layout.handler.sendEmptyMessage(2);
                return;
            } else if (senderId <= 0) {
                CommonUtil.showToastResId(layout.context, StringRes.noGiftReceiver);
                return;
            }

            Gift gift = layout.giftScroller.getSelectedGift();
            if (gift == null) {
                CommonUtil.showToastResId(layout.context, StringRes.noGiftSelected);
                return;
            }

            int pageIdx = layout.giftScroller.getSelectedGiftPageIdx();
            // Gifts on page 256 are paid from stock, so the stored count must cover giftCount. For
            // example, 3 in stock with a count of 5 shows the not-enough toast.
            if (pageIdx == 256) {
                StockGift stockGift = (StockGift) gift;

                if (stockGift.getCount() < HDVideoGiftLayout.giftCount) {
                    CommonUtil.showToast(layout.context,
                            layout.context.getString(StringRes.stockGiftNotEnough, stockGift.getName()));
                } else {
                    if (layout.giftListener != null) {
                        layout.giftListener.onGiftSent(
                                layout.giftScroller.getSelectedGift(),
                                layout.roomInfo, HDVideoGiftLayout.giftCount,
                                layout.giftScroller.isSelectedPage(),
                                layout.giftScroller.getSubPageIndex(),
                                layout.giftScroller.getTabCount(),
                                layout.giftScroller.getBitmap());
                    }
                }

            } else {
                // Cost is gift.getTime() times giftCount; for example, 100 times 10 is 1000. A
                // cost above the balance opens the force dialog instead of sending, while a cost
                // equal to the balance is allowed.
                long needMoney = gift.getTime() * HDVideoGiftLayout.giftCount;
                int balance = GameSettings.getInstance().getBalance();
                if (needMoney > balance) {
                    if (layout.listener != null) {
                        layout.listener.showForceDialog();
                    }
                } else {
                    if (layout.giftListener != null) {
                        layout.giftListener.onGiftSent(
                                layout.giftScroller.getSelectedGift(),
                                layout.roomInfo, HDVideoGiftLayout.giftCount,
                                layout.giftScroller.isSelectedPage(),
                                layout.giftScroller.getSubPageIndex(),
                                layout.giftScroller.getTabCount(),
                                layout.giftScroller.getBitmap());
                    }
                }
            }
        }
    }
