/*
 * Dialog button handler that closes the dialog, tries to open the system APN settings screen
 * through the VideoManager's context, then reports error code 3 to the VideoManager's listener if
 * one is set.
 */
package com.galmeto.kkcommon.play;

import android.content.DialogInterface;
import android.content.Intent;

final class ApnSettingsClickListener implements DialogInterface.OnClickListener
{

    final VideoManager owner;

    ApnSettingsClickListener(final VideoManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        dialog.dismiss();
        final Intent intent = new Intent("android.settings.APN_SETTINGS");
        // A failure to start the settings activity is only printed, so the listener below is still
        // notified.
        try {
            owner.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(owner.listener != null) {
            owner.listener.onError(3, null);
        }
    }
}
