/*
 * Switches GuardBuyPopup to another guard category. A tap on the current category is ignored;
 * otherwise the prices are reloaded and the price is refreshed.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.meshow.area.NewsInfo;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final GuardBuyPopup owner;

    CategoryItemClickListener(GuardBuyPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (owner.categoryAdapter.getSelected() != pos) {
            // The price selection is reset to 0 before refreshPrice runs, so a newly chosen
            // category always opens on its first price entry.
            owner.priceAdapter.setSelected(0);
            NewsInfo categoryInfo = (NewsInfo) owner.categoryAdapter.getItem(pos);
            owner.priceAdapter.setItems(categoryInfo != null ? categoryInfo.getItems() : null);
            owner.categoryAdapter.setSelected(pos);
            owner.refreshPrice(pos, owner.priceAdapter.getSelected());
        }
    }
}
