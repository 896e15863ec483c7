/*
 * Empties the registration phone number field when its clear button is clicked.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterPhoneClearListener implements View.OnClickListener {

    private final UserRegister register;

    RegisterPhoneClearListener(UserRegister register) {
        this.register = register;
    }

    @Override
    public final void onClick(View v) {
        register.phoneInput.setText("");
    }
}
