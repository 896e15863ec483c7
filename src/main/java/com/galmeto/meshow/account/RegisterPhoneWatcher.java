/*
 * Enables the registration next button only while the phone field holds exactly 11 characters. At
 * 10 or 12 characters it is disabled again, and the characters themselves are never checked.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;

final class RegisterPhoneWatcher implements TextWatcher {

    private final UserRegister register;

    RegisterPhoneWatcher(UserRegister register) {
        this.register = register;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() == 11) {
            register.nextButton.setEnabled(true);
        } else {
            register.nextButton.setEnabled(false);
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
