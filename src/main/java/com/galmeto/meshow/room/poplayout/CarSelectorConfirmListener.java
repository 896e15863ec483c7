/*
 * Handles the confirm button of the car selector. With no car selected it shows a toast and leaves
 * the dialog open; otherwise it passes the car to the pager's listener and then dismisses the
 * dialog.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.ResourceIds;

final class CarSelectorConfirmListener implements android.view.View.OnClickListener {

    final ParkPopup.CarSelectorPager owner;

    CarSelectorConfirmListener(ParkPopup.CarSelectorPager carselectorpager) {
        owner = carselectorpager;
    }

    @Override
    public final void onClick(View view) {
        Car car = owner.carAdapter.getSelectedCar();
        if (car == null) {
            CommonUtil.showToastResId(owner.owner.context, ResourceIds.StringIds.noCarSelected);
        } else {
            // The listener is called before dismiss, so it runs while the dialog is still showing.
            owner.listener.onCarSelected(car);
            owner.dialog.dismiss();
        }
    }
}
