/*
 * Click listener that asks the owning ParkPopup to show tab 3 through selectTab.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class TabThreeClickListener implements View.OnClickListener {
    final ParkPopup owner;

    TabThreeClickListener(ParkPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectTab(3);
    }
}
