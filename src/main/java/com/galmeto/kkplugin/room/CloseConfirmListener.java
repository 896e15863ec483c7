/*
 * Confirm handler for the forced-exit dialog shown by ShowCloseConfirmRunnable. It turns the bang
 * image off, then finishes the room.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

final class CloseConfirmListener implements DialogInterface.OnClickListener {
    final ShowCloseConfirmRunnable owner;

    CloseConfirmListener(ShowCloseConfirmRunnable runnable) {
        owner = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.room.toggleBangImage(false);
        owner.room.finish();
    }
}
