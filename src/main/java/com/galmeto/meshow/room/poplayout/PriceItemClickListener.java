/*
 * Selects a price entry in GuardBuyPopup and refreshes the price within the current category; a
 * tap on the already selected entry is ignored.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.AdapterView;

final class PriceItemClickListener implements AdapterView.OnItemClickListener {
    final GuardBuyPopup owner;

    PriceItemClickListener(GuardBuyPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (owner.priceAdapter.getSelected() != pos) {
            owner.priceAdapter.setSelected(pos);
            owner.refreshPrice(owner.categoryAdapter.getSelected(), pos);
        }
    }
}
