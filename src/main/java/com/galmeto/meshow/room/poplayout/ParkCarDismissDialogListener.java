/*
 * Dismisses the dialog supplied at construction when its view is clicked, without sending
 * anything.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;

final class ParkCarDismissDialogListener implements View.OnClickListener {

    final ParkCarListener owner;

    final Dialog dialog;

    ParkCarDismissDialogListener(ParkCarListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
