/*
 * Click listener that asks the owning ParkPopup to show tab 2 through selectTab.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class TabTwoClickListener implements View.OnClickListener {
    final ParkPopup owner;

    TabTwoClickListener(ParkPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectTab(2);
    }
}
