package com.galmeto.meshow.retrievepw;

import android.content.DialogInterface;

/**
 * The only button of the "too many codes today" dialog: closes the dialog.
 */
final class ForgotLimitDialogListener implements DialogInterface.OnClickListener {
    final ForgotPassWordActivity activity;

    ForgotLimitDialogListener(ForgotPassWordActivity forgotPassWordActivity) {
        super();
        activity = forgotPassWordActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
