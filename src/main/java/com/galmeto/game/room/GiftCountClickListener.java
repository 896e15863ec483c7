/*
 * Handles a click on a row of the count list. It hides the list and stores counts[index] in the
 * static HDVideoGiftLayout.giftCount. It then shows that number, redraws the rows and calls the
 * selection listener again so the panel text follows.
 */
package com.galmeto.game.room;

import android.view.View;

final class GiftCountClickListener implements View.OnClickListener {
        final HDVideoGiftLayout.CountAdapter adapter;
        final int index;

        GiftCountClickListener(HDVideoGiftLayout.CountAdapter adapter, int index) {
            super();
            this.adapter = adapter;
            this.index = index;
        }

        @Override
        public final void onClick(View v) {
            adapter.layout.countList.setVisibility(View.GONE);
            // giftCount is static, so the chosen count is shared by every HDVideoGiftLayout.
            HDVideoGiftLayout.giftCount = adapter.counts[index];
            adapter.layout.countView.setText(String.valueOf(HDVideoGiftLayout.giftCount));
            adapter.notifyDataSetChanged();
            adapter.layout.scrollerListener.onGiftSelected(adapter.layout.giftScroller.getSelectedGift());
        }
    }
