/*
 * Turns a cancel of the dialog it is attached to, such as a back press, into the web view screen's
 * own back handling.
 */
package com.galmeto.game.main;

import android.content.DialogInterface;

final class BackPressCancelListener implements DialogInterface.OnCancelListener {
    final ActionWebview webview;

    BackPressCancelListener(ActionWebview webview) {
        this.webview = webview;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        webview.onBackPressed();
    }
}
