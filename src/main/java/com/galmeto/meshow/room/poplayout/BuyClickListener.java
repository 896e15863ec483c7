/*
 * Handles GuardBuyPopup's action button. It either asks the listener to recharge, or sends a
 * request for the selected category and price and then reports action 1.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.area.NewsInfo;
import com.galmeto.meshow.area.PageRange;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.http.HttpManager;

final class BuyClickListener implements View.OnClickListener {
    final GuardBuyPopup owner;

    BuyClickListener(GuardBuyPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // needRecharge comes from the last refreshPrice call; when it is set, only action 3 is
        // sent and no request is made.
        if (owner.needRecharge) {
            if (owner.listener != null) {
                owner.listener.onPopupAction(3, 0, null);
            }
        } else {
            PageRange priceRange;
            // The price entry is taken at the price grid's selection inside the selected category.
            // A category selection at or past the loaded count yields null and leads to the
            // failure toast.
            NewsInfo category = (NewsInfo) owner.categoryAdapter.getItem(owner.categoryAdapter.getSelected());
            if (category != null) {
                priceRange = category.getItems().get(owner.priceAdapter.getSelected());
            } else {
                priceRange = null;
            }
            if (priceRange != null) {
                HttpManager.getInstance().getRoomUserList(owner.roomId, category.getId(), priceRange.getIndex());
            } else {
                CommonUtil.showToastResId(owner.context, ResourceIds.StringIds.guard_buy_failed);
            }
            // Action 1 is sent after either the request or the failure toast, so the caller is
            // notified in both cases.
            if (owner.listener != null) {
                owner.listener.onPopupAction(1, 0, null);
            }
        }
    }
}
