/*
 * Shows the account clear button only while the account field has focus and holds text; losing
 * focus always hides it. This runs only on focus changes, so typing into a focused empty field
 * does not reveal the button here.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterNameFocusListener implements View.OnFocusChangeListener {

    private final UserRegister register;

    RegisterNameFocusListener(UserRegister register) {
        this.register = register;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (register.accountInput.getText().length() > 0) {
                register.clearAccountButton.setVisibility(View.VISIBLE);
            } else {
                register.clearAccountButton.setVisibility(View.GONE);
            }
        } else {
            register.clearAccountButton.setVisibility(View.GONE);
        }
    }

}
