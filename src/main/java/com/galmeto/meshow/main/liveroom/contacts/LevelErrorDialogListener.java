/*
 * Negative-button listener for GroupCreateHandler's -3 error dialog; it keeps the handler, but its
 * onClick body is empty.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.DialogInterface;

final class LevelErrorDialogListener implements DialogInterface.OnClickListener {
    final GroupCreateHandler handler;

    LevelErrorDialogListener(GroupCreateHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
