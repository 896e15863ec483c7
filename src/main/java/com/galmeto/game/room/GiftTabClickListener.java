/*
 * Click on a tab label that switches the gift scroller to the index captured when the label was
 * built. Nothing happens while the layout has no scroller.
 */
package com.galmeto.game.room;

import android.view.View;

final class GiftTabClickListener implements View.OnClickListener {
        final GiftTabListener tabListener;
        final int index;
        
        GiftTabClickListener(GiftTabListener tabListener, int index) {
            this.tabListener = tabListener;
            this.index = index;
        }

        @Override
        public final void onClick(View v) {
            if (tabListener.layout.giftScroller != null) {
                tabListener.layout.giftScroller.setTab(index);
            }
        }
    }
