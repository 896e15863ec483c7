/*
 * Dialog button handler that closes the dialog and then opens the system APN settings screen from
 * the host's room activity.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;
import android.content.Intent;

final class ApnSettingsDialogListener implements DialogInterface.OnClickListener {
    final AbstractRoomFragment host;

    ApnSettingsDialogListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent apnIntent = new Intent("android.settings.APN_SETTINGS");
        // startActivity throws when no activity handles the intent; the error is only printed, and
        // the dialog has already closed.
        try {
            host.getRoomActivity().startActivity(apnIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
