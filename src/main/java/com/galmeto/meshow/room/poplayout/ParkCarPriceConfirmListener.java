/*
 * Confirms a price for one parking position. It reads the integer stored as the price view's tag
 * and builds a position-price socket message from the owner's index, that price and the car's
 * ucId. The message goes to the owning popup's listener when one is set, and then the dialog
 * closes.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.util.DebugLog;

final class ParkCarPriceConfirmListener implements View.OnClickListener {

    final ParkCarListener owner;

    final TextView priceView;

    final Car car;

    final Dialog dialog;

    ParkCarPriceConfirmListener(ParkCarListener owner, TextView view, Car car, Dialog dialog) {
        this.owner = owner;
        priceView = view;
        this.car = car;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Without an Integer tag nothing is sent and the dialog stays open; instanceof is already
        // false for null.
        if (priceView.getTag() != null && priceView.getTag() instanceof Integer) {
            int i = ((Integer) priceView.getTag()).intValue();
            DebugLog.logInfo(ParkPopup.TAG, (new StringBuilder()).append("setPrice = ").append(i).toString());

            // The position is sent 1-based, so an owner index of 0 goes out as position 1.
            String msg = SocketMessages.buildPositionPriceMessage(owner.index + 1, i, car.ucId);
            if (owner.owner.listener != null)
                owner.owner.listener.sendMessage(msg);

            dialog.dismiss();
        }
    }
}
