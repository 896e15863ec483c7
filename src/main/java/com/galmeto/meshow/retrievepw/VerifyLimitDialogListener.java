package com.galmeto.meshow.retrievepw;

import android.content.DialogInterface;

/**
 * The only button of the "too many codes today" dialog on the code screen: closes the dialog.
 */
final class VerifyLimitDialogListener implements DialogInterface.OnClickListener {
    final VerifyCodeActivity activity;

    VerifyLimitDialogListener(VerifyCodeActivity verifyCodeActivity) {
        super();
        activity = verifyCodeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
