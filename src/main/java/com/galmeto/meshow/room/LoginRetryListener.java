package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * "Retry" after a failed Kas sign-in: signs in again, behind the loading dialog.
 */
final class LoginRetryListener implements DialogInterface.OnClickListener {
    final RoomOpenplatformJalvebex owner;

    LoginRetryListener(RoomOpenplatformJalvebex owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.loadingDialog.show();
        owner.requestUserInfo();
    }
}
