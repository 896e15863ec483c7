/*
 * Positive-button handler for the error dialog: a task of type back closes the web view screen,
 * while any other type calls loadErrorJsUrl with mode 1, the counterpart of the negative button's
 * 0, and dismisses the dialog.
 */
package com.galmeto.game.main;

import android.content.DialogInterface;
import android.text.TextUtils;

final class ErrorDialogPositiveListener implements DialogInterface.OnClickListener {
    final ErrorDialogTask owner;

    ErrorDialogPositiveListener(ErrorDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(owner.type) && owner.type.equals("back")) {
            owner.webview.finish();
        } else {
            owner.webview.loadErrorJsUrl(owner.errorUrl, owner.fallbackUrl, 1);
            dialog.dismiss();
        }
    }
}
