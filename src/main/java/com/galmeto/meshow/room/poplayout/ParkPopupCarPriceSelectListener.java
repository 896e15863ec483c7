/*
 * Confirms a price chosen for a parking position in the park popup. The integer kept as the price
 * view's tag becomes a position-price socket message, which is passed to the popup's listener if
 * one is set, and the dialog then closes. Unlike the ParkCarListener variant, this one is given
 * the position and car list directly rather than reading them from an owner.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

final class ParkPopupCarPriceSelectListener implements View.OnClickListener {

    final ParkPopup owner;

    final TextView priceView;

    final int position;

    final ArrayList carList;

    final Dialog dialog;

    ParkPopupCarPriceSelectListener(ParkPopup owner, TextView view, int i, ArrayList arraylist,
                                    Dialog dialog) {
        this.owner = owner;
        priceView = view;
        position = i;
        carList = arraylist;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // A missing or non-Integer tag makes the click do nothing, so the dialog stays open.
        if (priceView.getTag() != null && priceView.getTag() instanceof Integer) {
            int i = ((Integer) priceView.getTag()).intValue();
            DebugLog.logInfo(ParkPopup.TAG, (new StringBuilder()).append("setPrice = ").append(i).toString());

            // Position is sent 1-based, and the owned-car id always comes from the first list entry;
            // an empty list throws here.
            String msg = SocketMessages.buildPositionPriceMessage(position + 1, i, ((Car) carList.get(0)).ucId);
            // With no listener the message is built but not sent, and the dialog still closes.
            if (owner.listener != null)
                owner.listener.sendMessage(msg);

            dialog.dismiss();
        }
    }
}
