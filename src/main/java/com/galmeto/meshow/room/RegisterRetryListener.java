package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * "Retry" after a failed Kas registration: registers again, behind the loading dialog.
 */
final class RegisterRetryListener implements DialogInterface.OnClickListener {
    final RoomOpenplatformJalvebex owner;

    RegisterRetryListener(RoomOpenplatformJalvebex owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.loadingDialog.show();
        owner.registerUser();
    }
}
