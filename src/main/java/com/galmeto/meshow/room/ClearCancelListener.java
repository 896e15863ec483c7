/*
 * Negative button of the clear-history dialog: it only dismisses the dialog and leaves the history
 * as it is.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class ClearCancelListener implements DialogInterface.OnClickListener {
    final RoomMessageHistory history;

    ClearCancelListener(RoomMessageHistory owner) {
        this.history = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
