/*
 * Shows an error reported for the web view either as a toast or as a dialog, chosen by the type
 * string. The dialog gets one listener object per outcome (positive, negative and cancel), and
 * each holds this task so it can read the type and the two URLs back. All three act on the same
 * ActionWebview, either finishing it or asking it to load the error or fallback URL.
 */
package com.galmeto.game.main;

import android.text.TextUtils;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.KkDialog;

final class ErrorDialogTask implements Runnable {
    final ActionWebview webview;
    final String type;
    final String message;
    final int negativeMode;
    final String negativeText;
    final String positiveText;
    final String title;
    final String errorUrl;
    final String fallbackUrl;
    final int cancelMode;

    ErrorDialogTask(ActionWebview webview, String type, String message, int negativeMode, String negativeText, String positiveText, String title, String errorUrl, String fallbackUrl, int cancelMode) {
        this.webview = webview;
        this.type = type;
        this.message = message;
        this.negativeMode = negativeMode;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        this.title = title;
        this.errorUrl = errorUrl;
        this.fallbackUrl = fallbackUrl;
        this.cancelMode = cancelMode;
    }

    @Override
    public final void run() {
        // Type toast shows only a toast and builds no dialog; with an empty message it shows
        // nothing at all.
        if (!TextUtils.isEmpty(type) && type.equals("toast")) {
            if (!TextUtils.isEmpty(message)) {
                CommonUtil.showToast(webview, message);
            }
            return;
        }

        KkDialog.KkDialogBuilder dialogBuilder = new KkDialog.KkDialogBuilder(webview);
        // Outside taps never cancel the dialog, whatever cancelMode says; only cancelable back
        // presses reach ErrorDialogCancelListener.
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setOnCancelListener(new ErrorDialogCancelListener(this));
        // A negativeMode of 1 discards the caller's text, so with negativeText Later the label
        // becomes null and the next lines fall back to the default negative string; the negative
        // button itself is added either way.
        String negativeLabel = (1 == negativeMode) ? null : negativeText;
        String positiveLabel = TextUtils.isEmpty(positiveText) ? webview.getString(ResourceIds.StringRes.dialogPositive) : positiveText;
        String negativeButtonLabel = TextUtils.isEmpty(negativeLabel) ? webview.getString(ResourceIds.StringRes.dialogNegative) : negativeLabel;
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(positiveLabel, new ErrorDialogPositiveListener(this));
        dialogBuilder.setNegativeButton(negativeButtonLabel, new ErrorDialogNegativeListener(this));
        // cancelMode 1 stops a back press from cancelling, so the user must pick a button; any
        // other value lets back cancel and finish the screen.
        if (1 == cancelMode) {
            dialogBuilder.setCancelable(Boolean.valueOf(false));
        } else {
            dialogBuilder.setCancelable(Boolean.valueOf(true));
        }
        dialogBuilder.create().show();
    }
}
