/*
 * Updates the send panel when the scroller reports a new selection. The count list is hidden.
 * linkText then shows either the stock gift's name, count and picture, or the user's formatted
 * balance with the close controls made visible.
 */
package com.galmeto.game.room;

import com.galmeto.game.room.ResourceIds.StringRes;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class GiftSelectedListener implements HDGiftScroller.SelectListener {
   
    final HDVideoGiftLayout layout;
    
    GiftSelectedListener(HDVideoGiftLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public final void onGiftSelected(Gift selGift) {
        DebugLog.logVerbose(layout.tag, "onGiftSelected : " + selGift);
        // A null selection leaves the panel unchanged.
        if (selGift != null) { // 设置发送面板
            layout.countList.setVisibility(View.GONE);
            int pageIdx = layout.giftScroller.getSelectedGiftPageIdx();
            DebugLog.logInfo(layout.tag, "getSelectedGiftCatagoryid = " + pageIdx);
            // Page 256 holds stock gifts, and the cast expects every gift there to be a StockGift.
            if (pageIdx==256){ // 库存礼物及其数目
                StockGift stockGift = (StockGift) selGift;
                layout.linkText.setText(stockGift.getName() + ":" + stockGift.getCount() + stockGift.getPicture());
            } else {
                 // show send button
                layout.linkText.setText(
                        layout.context.getString(StringRes.balanceLabel)
                        + CommonUtil.formatNumber(GameSettings.getInstance().getBalance()));
                layout.closeImage.setVisibility(View.VISIBLE);
                layout.closeText.setVisibility(View.VISIBLE);
            }
        }
    }
}
