/*
 * Empties the registration password field when its clear button is clicked, leaving the account
 * field untouched.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterPasswordClearListener implements View.OnClickListener {

    private final UserRegister register;

    RegisterPasswordClearListener(UserRegister register) {
        this.register = register;
    }

    @Override
    public final void onClick(View v) {
        register.pwdInput.setText("");
    }
}
