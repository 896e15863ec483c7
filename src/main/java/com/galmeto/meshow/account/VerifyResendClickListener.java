/*
 * Forwards a click on the resend button to the verification screen's resendVerifyCode method.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class VerifyResendClickListener implements View.OnClickListener {

    private final PhoneRegisterVerify verify;

    VerifyResendClickListener(PhoneRegisterVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void onClick(View v) {
        verify.resendVerifyCode();
    }
}
