package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * "Cancel" after a failed Kas registration: the Kas sign-in lets go of everything.
 */
final class RegisterCancelListener implements DialogInterface.OnClickListener {
    final RoomOpenplatformJalvebex owner;

    RegisterCancelListener(RoomOpenplatformJalvebex owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.release();
    }
}
