/*
 * Dialog button handler owned by a ShowDialogRunnable. In preview mode it acts as a back press;
 * otherwise it clears the global StudioPaths listener and then exits the room.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

import com.galmeto.kkplugin.StudioPaths;

final class BackPressedDialogListener implements DialogInterface.OnClickListener {
    final ShowDialogRunnable owner;

    BackPressedDialogListener(ShowDialogRunnable runnable) {
        owner = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.room.previewMode) {
            owner.room.onBackPressed();
        } else {
            StudioPaths.eventListener = null;
            owner.room.exitRoom();
        }
    }
}
