/*
 * Cancel handler for the quit dialog. In preview mode it acts as a back press; otherwise it clears
 * the global StudioPaths listener, then exits the room.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

import com.galmeto.kkplugin.StudioPaths;

final class QuitCancelListener implements DialogInterface.OnClickListener {
    final ShowQuitDialogRunnable owner;

    QuitCancelListener(ShowQuitDialogRunnable runnable) {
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
