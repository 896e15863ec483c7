/*
 * Handles a car chosen for a park position in ParkPopup. For seat index 0, a position price
 * message with price 0 is sent straight away. Otherwise a price dialog opens whose starting price
 * is the position's level plus its rank. The price can be raised by fixed steps and is confirmed
 * by a separate listener.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.model.RoomPark;

final class ParkCarListener implements ParkPopup.CarSelectListener {
    final ParkPopup owner;
    final RoomPark parking;
    final int index;


    ParkCarListener(ParkPopup owner, RoomPark parking, int index) {
        this.owner = owner;
        this.parking = parking;
        this.index = index;
    }

    @Override
    @SuppressLint("InflateParams")
    public void onCarSelected(Car car) {
        DebugLog.logVerbose(ParkPopup.TAG, "onCarSelected:" + car);
        if (parking.getSeatIndex() == 0) {
            // The message uses a one-based position, so index 0 is sent as 1. Nothing is sent when
            // ParkPopup has no carSelectListener.
            String msg = SocketMessages.buildPositionPriceMessage(index + 1,
                    0, car.ucId);
            if (owner.carSelectListener != null) {
                owner.carSelectListener.sendMessage(msg);
            }
        } else {
            int curPrice = parking.getLevel();
            DebugLog.logInfo(ParkPopup.TAG, "park.getState 1 and show price dialog curPrice=" + curPrice);
            Dialog parkConfirmDialog = new Dialog(owner.context, ResourceIds.StyleIds.dialog_theme);
            // Touching outside does not cancel the dialog; the close view's listener, which is
            // given the dialog, is the visible way out besides confirming.
            parkConfirmDialog.setCanceledOnTouchOutside(false);
            View parkView = LayoutInflater.from(owner.context).inflate(ResourceIds.LayoutIds.park_price_dialog, null);
            TextView nameView = (TextView) parkView.findViewById(ResourceIds.ViewIds.park_price_title);
            // Starting price example: level 500 and rank 100 give 600, which appears in both the
            // title and the current price view.
            curPrice += parking.getRank();
            nameView.setText(owner.context.getString(ResourceIds.StringIds.park_price_title, "" + curPrice));
            TextView curPriceView = (TextView) parkView.findViewById(ResourceIds.ViewIds.park_current_price);
            TextView add100View = (TextView) parkView.findViewById(ResourceIds.ViewIds.park_add_100);
            TextView add1000View = (TextView) parkView.findViewById(ResourceIds.ViewIds.park_add_1000);
            TextView add10000View = (TextView) parkView.findViewById(ResourceIds.ViewIds.park_add_10000);
            curPriceView.setText(curPrice + owner.context.getString(ResourceIds.StringIds.money_unit));
            // The current price is stored as the view's tag. This view is passed to each of the
            // three step listeners and to the confirm listener, which also receives the car and
            // the dialog.
            curPriceView.setTag(curPrice);
            curPriceView.setOnClickListener(new ParkNoopClickListener(this));
            add100View.setOnClickListener(new ParkTagIncrement100Listener(this, curPriceView));
            add1000View.setOnClickListener(new ParkTagIncrement1000Listener(this, curPriceView));
            add10000View.setOnClickListener(new ParkTagIncrement10000Listener(this, curPriceView));
            parkView.findViewById(ResourceIds.ViewIds.park_dialog_close).setOnClickListener(new ParkDismissDialogListener(this, parkConfirmDialog));
            Button confirmBtn = (Button) parkView.findViewById(ResourceIds.ViewIds.park_confirm_button);
            confirmBtn.setText(ResourceIds.StringIds.confirm);
            confirmBtn.setOnClickListener(new ParkCarPriceConfirmListener(this, curPriceView, car, parkConfirmDialog));
            parkConfirmDialog.setContentView(parkView);
            parkConfirmDialog.show();
        }
    }

}
