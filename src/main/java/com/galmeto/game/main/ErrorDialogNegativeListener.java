/*
 * Negative-button handler for the error dialog: passes the task's error and fallback URLs to
 * loadErrorJsUrl with mode 0, then dismisses the dialog.
 */
package com.galmeto.game.main;

import android.content.DialogInterface;

final class ErrorDialogNegativeListener implements DialogInterface.OnClickListener {
    final ErrorDialogTask owner;

    ErrorDialogNegativeListener(ErrorDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.webview.loadErrorJsUrl(owner.errorUrl, owner.fallbackUrl, 0);
        dialog.dismiss();
    }
}
