package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * "Cancel" after a failed Kas sign-in: the Kas sign-in lets go of everything.
 */
final class LoginCancelListener implements DialogInterface.OnClickListener {
    final RoomOpenplatformJalvebex owner;

    LoginCancelListener(RoomOpenplatformJalvebex owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.release();
    }
}
