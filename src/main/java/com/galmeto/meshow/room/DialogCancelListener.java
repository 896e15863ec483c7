package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * The sign-in's loading dialog cancelled: the Kas sign-in lets go of everything.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final RoomOpenplatformJalvebex owner;

    DialogCancelListener(RoomOpenplatformJalvebex owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.release();
    }
}
