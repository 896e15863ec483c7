/*
 * Empties the verification code field when its clear button is clicked.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class VerifyClearClickListener implements View.OnClickListener {

    private final PhoneRegisterVerify verify;

    VerifyClearClickListener(PhoneRegisterVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void onClick(View v) {
        verify.codeInput.setText("");
    }
}
