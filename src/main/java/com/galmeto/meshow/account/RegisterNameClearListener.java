/*
 * Empties the account name field on the registration screen when its clear button is clicked.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterNameClearListener implements View.OnClickListener {

    private final UserRegister register;

    RegisterNameClearListener(UserRegister register) {
        this.register = register;
    }

    @Override
    public final void onClick(View v) {
        register.accountInput.setText("");
    }
}
