/*
 * Dismisses the registration screen's limitDialog on click. limitDialog is used without a null
 * check, so it must exist first.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterDialogDismissListener implements View.OnClickListener {

        private final UserRegister register;

        RegisterDialogDismissListener(UserRegister register) {
            this.register = register;
        }

        @Override
        public final void onClick(View v) {
            register.limitDialog.dismiss();
        }
    }
