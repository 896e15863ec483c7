/*
 * Resends the selected gift when the resend button is tapped, reusing the target type, user and
 * count that GiftSendCallback stored on the host. Message 800 is cancelled first and scheduled
 * again 5 seconds later on every return or send path, so each tap restarts that delay. A stock
 * gift is sent only if it still appears in the stock category; otherwise a toast is shown and
 * nothing is sent.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;

import java.util.List;

final class GiftSendClickListener implements View.OnClickListener {
    final AbstractRoomFragment host;

    GiftSendClickListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.mHandler.removeMessages(800);
        // The stock check applies only to a StockGift. A null stock category skips the check, and
        // the send goes ahead.
        if (host.mSelectedItem instanceof StockGift) {
            GiftCategory stockCategory = GiftCategoryManager.getInstance().getStockCategory();
            if (stockCategory != null) {
                List<Gift> giftList = stockCategory.getGifts();
                if (giftList == null) {
                    host.mHandler.sendEmptyMessageDelayed(800, 5000L);
                    CommonUtil.showToastResId(host.getRoomActivity(), R.string.stock_gift_unavailable);
                    return;
                }
                if (giftList.size() <= 0) {
                    host.mHandler.sendEmptyMessageDelayed(800, 5000L);
                    CommonUtil.showToastResId(host.getRoomActivity(), R.string.stock_gift_unavailable);
                    return;
                }
                // Matches by id only: for example, selected id 42 checked against list ids 7, 42
                // and 90 stops at 42 and moves on to the send.
                boolean notFound = true;
                for (Gift gift : giftList) {
                    if (gift.getId() == host.mSelectedItem.getId()) {
                        notFound = false;
                        break;
                    }
                }
                if (notFound) {
                    host.mHandler.sendEmptyMessageDelayed(800, 5000L);
                    CommonUtil.showToastResId(host.getRoomActivity(), R.string.stock_gift_unavailable);
                    return;
                }
            }
        }

        String message = SocketMessages.buildSendGiftMessage(host.mTargetType,
                host.mCurrentUser.getUserId(), host.mTargetCount,
                host.mSelectedItem instanceof StockGift);
        host.mRoomBase.setSocketUrl(message);
        host.mHandler.sendEmptyMessageDelayed(800, 5000L);

        host.getRoomActivity();
        StatisticsReporter.insertNormalPage(StatisticsReporter.ROOM_PAGE, StatisticsReporter.EVENT_GIFT_RESEND);
    }
}
