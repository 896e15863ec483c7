/*
 * Click listener that asks the owning ParkPopup to show tab 1 through selectTab.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class TabOneClickListener implements View.OnClickListener {
    final ParkPopup owner;

    TabOneClickListener(ParkPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectTab(1);
    }
}
