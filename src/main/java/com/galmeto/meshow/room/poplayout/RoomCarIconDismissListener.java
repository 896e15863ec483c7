/*
 * Dismisses the dialog passed in at construction when its view is clicked, leaving the room car
 * icon adapter untouched.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;

final class RoomCarIconDismissListener implements View.OnClickListener {

    final ParkPopup.RoomCarIconAdapter owner;

    final Dialog dialog;

    RoomCarIconDismissListener(ParkPopup.RoomCarIconAdapter adapter, Dialog dialog) {
        this.owner = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
