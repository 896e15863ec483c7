/*
 * Negative-button listener for GroupCreateHandler's -6 error dialog; it holds the handler, and its
 * onClick body is empty.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.DialogInterface;

final class UnknownErrorDialogListener implements DialogInterface.OnClickListener {
    final GroupCreateHandler handler;

    UnknownErrorDialogListener(GroupCreateHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
