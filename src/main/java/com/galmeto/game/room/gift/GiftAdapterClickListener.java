/*
 * Handles a tap on one gift cell. Once the pop's send gate allows it, it reads the gift stored on
 * the cell view and refuses restricted gifts with a dialog. Otherwise it makes the gift the shared
 * static selection and redraws every page so only the new cell is highlighted.
 */
package com.galmeto.game.room.gift;

import android.view.View;

import com.galmeto.game.room.GiftLimitDialogs;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

final class GiftAdapterClickListener implements View.OnClickListener {
    final GiftPop.GiftAdapter adapter;
    final GiftPop.GiftAdapter.GiftViewHolder holder;

    GiftAdapterClickListener(final GiftPop.GiftAdapter adapter, final GiftPop.GiftAdapter.GiftViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        DebugLog.logInfo("GiftAdapter", "onClick");
        // A null gate means no check at all; a gate whose check returns false makes the tap do
        // nothing.
        if (adapter.pop.sendGate == null || adapter.pop.sendGate.check()) {
            com.galmeto.kkcommon.room.gift.Gift gift = (com.galmeto.kkcommon.room.gift.Gift) view.getTag(ResourceIds.StringRes.giftTagKey);

            // getView never tags padding cells, so a tap on an empty slot ends here.
            if (gift == null) {
                DebugLog.logInfo("GiftAdapter", "empty gift onclick");
                return;
            }
            DebugLog.logInfo("GiftAdapter", "onClick:" + gift);

            // Picking a different gift cancels a running countdown and brings the send button
            // back.
            if (gift.getId() != GiftPop.selectedGift.getId()) {
                adapter.pop.countdownAnimation.stop();
                adapter.pop.sendText.setVisibility(View.VISIBLE);
                adapter.pop.countdownText.setVisibility(View.GONE);
            }

            int belong = gift.getPrice();
            DebugLog.logInfo("GiftAdapter", "belong = " + belong);
            // This is the same test getView uses to show the tag icon; the gift is not selected
            // when it is restricted.
            if (belong > 0 && GiftLimitDialogs.isGiftRestricted(belong)) {
                GiftLimitDialogs.createGiftDialog(adapter.pop.context, belong, adapter.pop.roomId);
                DebugLog.logInfo("GiftAdapter", "return");
                return;
            }

            holder.selectedBackground.setBackgroundResource(ResourceIds.Colors.giftItemSelected);

            GiftPop.selectedGift = gift;
            // Refreshing all pages, not just this grid, clears a highlight left on a cell of
            // another page.
            adapter.notifyDataSetChanged();
            adapter.pop.pagerAdapter.refreshPages();
        }
    }
}
