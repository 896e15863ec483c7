/*
 * Makes one car row the single highlighted choice in the adapter. The previously selected row's
 * background is reset to -1 (opaque white as an ARGB int), and the clicked row and its car become
 * the adapter's selectedView and selectedCar.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.util.DebugLog;

final class CarSelectClickListener implements View.OnClickListener {
    CarSelectClickListener(ParkPopup.CarAdapter caradapter, Car car, View view) {
        holder = caradapter;
        this.car = car;
        itemView = view;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logInfo("CarAdapter", (new StringBuilder()).append("on Car selected:").append(car).toString());
        // selectedView is null before the first selection, so there is nothing to reset then.
        if (holder.selectedView != null)
            holder.selectedView.setBackgroundColor(-1);
        holder.selectedView = itemView;
        holder.selectedCar = car;
        itemView.setBackgroundColor(holder.selectedColor);
    }

    final ParkPopup.CarAdapter holder;
    final Car car;
    final View itemView;
}
