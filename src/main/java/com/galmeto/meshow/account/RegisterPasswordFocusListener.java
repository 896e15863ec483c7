/*
 * Shows the password clear button only when the password field gains focus with text in it; an
 * empty field or losing focus hides it. Nothing here reacts to typing.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterPasswordFocusListener implements View.OnFocusChangeListener {

    private final UserRegister register;

    RegisterPasswordFocusListener(UserRegister register) {
        this.register = register;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (register.pwdInput.getText().length() > 0) {
                register.clearPwdButton.setVisibility(View.VISIBLE);
            } else {
                register.clearPwdButton.setVisibility(View.GONE);
            }
        } else {
            register.clearPwdButton.setVisibility(View.GONE);
        }
    }
}
