/*
 * Turns the price shown in a dialog into a count and sends it. The view's Integer tag is divided
 * by the divisor and sent as a seat-count socket message of the given type through the adapter
 * owner's listener, if one is set. The dialog is closed afterwards.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.chat.socket.SocketMessages;

final class PriceDivideConfirmListener implements android.view.View.OnClickListener {

    final ParkPopup.PriceAdapter owner;

    final TextView priceView;

    final long divisor;

    final int type;

    final Dialog dialog;

    PriceDivideConfirmListener(ParkPopup.PriceAdapter priceadapter, TextView textview, long l,
                               int i, Dialog dialog) {
        owner = priceadapter;
        priceView = textview;
        divisor = l;
        type = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (priceView.getTag() != null && ((priceView.getTag() instanceof Integer))) {
            // The division is integer division and truncates: a tag of 25000 with a divisor of
            // 10000 sends 2. The divisor is narrowed to int first, and a divisor of 0 throws
            // ArithmeticException.
            int i = ((Integer) priceView.getTag()).intValue() / (int) divisor;
            String s = SocketMessages.buildSeatCountMessage(type, i);
            if (owner.owner.listener != null)
                owner.owner.listener.sendMessage(s);
            dialog.dismiss();
        }
    }
}
