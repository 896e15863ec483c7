/*
 * Cancel handler for the error dialog that closes the whole web view screen owning the dialog
 * instead of only dismissing it.
 */
package com.galmeto.game.main;

import android.content.DialogInterface;

final class ErrorDialogCancelListener implements DialogInterface.OnCancelListener {
    final ErrorDialogTask owner;

    ErrorDialogCancelListener(ErrorDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.webview.finish();
    }
}
