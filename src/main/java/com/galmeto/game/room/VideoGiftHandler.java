/*
 * Handles HDVideoGiftLayout messages on the looper of the thread that created it. Code 2 hides the
 * panel if it is shown, and code 1 shows the gift tabs. Code 3 refreshes the balance text, and
 * code 4 refreshes the stock-gift line. SendGiftClickListener sends code 2 when login is needed;
 * other codes are ignored.
 */
package com.galmeto.game.room;

import com.galmeto.game.room.ResourceIds.StringRes;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class VideoGiftHandler extends Handler {
    final HDVideoGiftLayout layout;
    
    VideoGiftHandler(HDVideoGiftLayout layout) {
        super();
        this.layout = layout;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            if (layout.isShown()) {
                layout.setVisibility(View.GONE);
            }
            break;
        case 1:
            HDVideoGiftLayout.showGiftTabs(layout);
            break;
        case 3:
            Gift selGift = layout.giftScroller.getSelectedGift();
            // The balance text is skipped only when the selected gift's id is 256, so that
            // selection keeps its own text.
            if (selGift == null || selGift.getId() != 256) {
                layout.linkText.setText(
                        layout.context.getString(StringRes.balanceLabel)
                        + CommonUtil.formatNumber(GameSettings.getInstance().getBalance()));
            }
            break;
        case 4:
            selGift = layout.giftScroller.getSelectedGift();
            DebugLog.logVerbose(layout.tag, "MSG_UPDATE_STOCK_GIFT_COUNT , getSelectedGift = "
                    + selGift);
            // The stock gift is fetched again by id so the shown count is current. If it no longer
            // exists, the panel falls back to the balance text and shows the close controls.
            if (selGift != null && selGift instanceof StockGift) { // 选中了库存礼物
                StockGift stockGift = GiftCategoryManager.getInstance().getStockGift(selGift.getId());
                if (stockGift != null) { // 设置新的库存礼物
                    layout.linkText.setText(stockGift.getName() + ":" + stockGift.getCount() + stockGift.getPicture());
                } else {
                    // 取消选择
                    layout.linkText.setText( 
                            layout.context.getString(StringRes.balanceLabel)
                                    + CommonUtil.formatNumber(GameSettings.getInstance().getBalance()));
                    layout.closeImage.setVisibility(View.VISIBLE);
                    layout.closeText.setVisibility(View.VISIBLE);
                } // if-else
            } else {
                // With no stock gift selected, the balance line and the close controls are always
                // refreshed.
                layout.linkText.setText(
                        layout.context.getString(StringRes.balanceLabel)
                                + CommonUtil.formatNumber(GameSettings.getInstance().getBalance()));
                layout.closeImage.setVisibility(View.VISIBLE);
                layout.closeText.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
        
    }
    
}
