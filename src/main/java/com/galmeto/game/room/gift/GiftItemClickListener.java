/*
 * Handles a tap on one cell of the gift grid: it reads the Gift stored in the cell's tag, then
 * either opens a restriction dialog or makes that gift the selection for the whole popup. The
 * selection lives in the static GiftPopup.currentGift, so after it changes every page's grid is
 * redrawn.
 */
package com.galmeto.game.room.gift;

import android.view.View;

import com.galmeto.game.room.GiftLimitDialogs;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.util.DebugLog;

final class GiftItemClickListener implements View.OnClickListener {
    final GiftPopup.GiftGridAdapter adapter;
    final GiftPopup.GiftGridAdapter.GiftViewHolder holder;

    GiftItemClickListener(GiftPopup.GiftGridAdapter adapter, GiftPopup.GiftGridAdapter.GiftViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        DebugLog.logInfo("GiftAdapter", "onClick");
        Gift gift = (Gift) view.getTag(ResourceIds.StringRes.gift_tag);
        if (gift == null) {
            DebugLog.logInfo("GiftAdapter", "empty gift onclick");
        } else {
            DebugLog.logInfo("GiftAdapter", "onClick:" + gift);
            // Picking a different gift ends any running quick-send countdown: its animation stops
            // and the countdown view is swapped back for the send button.
            if (gift.getId() != GiftPopup.currentGift.getId()) {
                adapter.popup.countdownAnim.stop();
                adapter.popup.sendButton.setVisibility(View.VISIBLE);
                adapter.popup.countdownText.setVisibility(View.GONE);
            }

            int belong = gift.getPrice();
            DebugLog.logInfo("GiftAdapter", "belong = " + belong);
            // A positive getPrice value that GiftLimitDialogs flags opens its dialog and leaves
            // the current selection unchanged.
            if (belong > 0 && GiftLimitDialogs.isGiftRestricted(belong)) {
                GiftLimitDialogs.createGiftDialog(adapter.popup.context, belong, adapter.popup.roomId);
                DebugLog.logInfo("GiftAdapter", "return");
            } else {
                holder.selectionLayer.setBackgroundResource(ResourceIds.Colors.gift_item_selected_color);
                GiftPopup.currentGift = gift;
                // refreshPages redraws every cached page, so the cell that was selected on another
                // page loses its highlight.
                adapter.notifyDataSetChanged();
                adapter.popup.pagerAdapter.refreshPages();
            }
        }
    }
}
