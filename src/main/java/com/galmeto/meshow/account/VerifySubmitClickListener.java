/*
 * Forwards a click on the submit button to the verification screen's submitVerifyCode method.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class VerifySubmitClickListener implements View.OnClickListener {

    private final PhoneRegisterVerify verify;

    VerifySubmitClickListener(PhoneRegisterVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void onClick(View v) {
        verify.submitVerifyCode();
    }
}
