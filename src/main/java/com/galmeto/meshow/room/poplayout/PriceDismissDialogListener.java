/*
 * Dismisses the dialog passed in at construction when its view is clicked; no price is sent to the
 * adapter's owner.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;

final class PriceDismissDialogListener implements View.OnClickListener {

    final ParkPopup.PriceAdapter owner;
    final Dialog dialog;

    PriceDismissDialogListener(ParkPopup.PriceAdapter priceadapter, Dialog dialog) {
        this.owner = priceadapter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
