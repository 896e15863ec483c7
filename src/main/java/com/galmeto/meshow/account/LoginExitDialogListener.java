/*
 * Finishes the login activity when any dialog button is pressed, without checking which one was
 * chosen.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class LoginExitDialogListener implements DialogInterface.OnClickListener {

    private final UserLogin login;

    LoginExitDialogListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        login.finish();
    }
}
