/*
 * Enables the verification submit button only while the code field holds exactly 6 characters. Any
 * other length, shorter or longer, disables it, and the characters are never checked.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;

final class VerifyCodeWatcher implements TextWatcher {

    private final PhoneRegisterVerify verify;

    VerifyCodeWatcher(PhoneRegisterVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() == 6) {
            verify.submitButton.setEnabled(true);
        } else {
            verify.submitButton.setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

}
