/*
 * Closes the car selector's dialog through the pager it was built with, without reporting any
 * selection.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class CarSelectorDismissListener implements android.view.View.OnClickListener {

    final ParkPopup.CarSelectorPager owner;

    CarSelectorDismissListener(ParkPopup.CarSelectorPager carselectorpager) {
        owner = carselectorpager;
    }

    @Override
    public final void onClick(View view) {
        owner.dialog.dismiss();
    }
}
