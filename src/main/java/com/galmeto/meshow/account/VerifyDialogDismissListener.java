/*
 * Dismisses the verification screen's prompt dialog on click; promptDialog is used without a null
 * check.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class VerifyDialogDismissListener implements View.OnClickListener {

    private final PhoneRegisterVerify verify;

    VerifyDialogDismissListener(PhoneRegisterVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void onClick(View v) {
        verify.promptDialog.dismiss();
    }
}
