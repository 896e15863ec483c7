/*
 * Keeps the gift tab bar in step with HDGiftScroller. onGiftDataLoaded rebuilds one tab view per
 * category inside layout.container and records each name view in layout.textViews, so list
 * positions match tab indexes. onTabChanged uses those indexes to colour the old tab gray and the
 * new one yellow.
 */
package com.galmeto.game.room;

import com.galmeto.game.room.ResourceIds.IdRes;
import com.galmeto.game.room.ResourceIds.StringRes;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

final class GiftTabListener implements HDGiftScroller.TabListener {
    final HDVideoGiftLayout layout;

    GiftTabListener(HDVideoGiftLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onTabChanged(int lastIdx, int curIdx) {
        DebugLog.logVerbose(layout.tag, "=====onTabChanged " + lastIdx + " -> " + curIdx);
        int size = layout.textViews.size();

        // Indexes outside textViews are skipped, so a change reported before any tabs exist, or
        // with -1, is harmless.
        if (lastIdx >= 0 && lastIdx < size) {
            layout.textViews.get(lastIdx).setTextColor(
                    HDVideoGiftLayout.GRAY_COLOR);
        }

        if (curIdx >= 0 && curIdx < size) {
            layout.textViews.get(curIdx).setTextColor(
                    HDVideoGiftLayout.YELLOW_COLOR);
        }
    }

    @Override
    public final void onGiftDataLoaded(ArrayList<GiftCategory> cats) {
        DebugLog.logVerbose(layout.tag, "=====onTabCreated " + cats);
        layout.container.setVisibility(View.VISIBLE);
        // The container and the text list are cleared together so both restart at index 0.
        layout.container.removeAllViews();
        layout.textViews.clear();

        int c = cats.size();
        for (int i = 0; i < c; i++) {
            GiftCategory cat = cats.get(i);
            View tab = HDVideoGiftLayout.inflateItemView(layout);

            TextView nameView = (TextView) tab.findViewById(IdRes.tabName);
            View divider = tab.findViewById(IdRes.tabDivider);

            nameView.setOnClickListener(new GiftTabClickListener(this, i));
            // The first tab always shows the stock-gift label instead of its category's name.
            if (i == 0) {
                nameView.setText(StringRes.stockGiftTab);
            } else {
                nameView.setText(cat.getName());
            }

            // Only tabs after the first get a visible divider before them.
            if (i != 0) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            } // if-else


            // Colour follows the scroller's current tab; for example, current tab 2 makes the
            // third label yellow.
            if (i == layout.giftScroller.getCurrentTab()) {
                nameView.setTextColor(
                        HDVideoGiftLayout.YELLOW_COLOR);
            } else {
                nameView.setTextColor(
                        HDVideoGiftLayout.GRAY_COLOR);
            } // if-else


            layout.textViews.add(nameView);
            layout.container.addView(tab);
        } // for
    }
}
