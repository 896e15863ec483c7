/*
 * Dismisses the dialog on any button, leaving the login screen open and unchanged.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class LoginCancelDialogListener implements DialogInterface.OnClickListener {

    private final UserLogin login;

    LoginCancelDialogListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
