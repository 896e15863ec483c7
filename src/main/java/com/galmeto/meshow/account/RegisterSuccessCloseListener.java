/*
 * Finishes the registration success screen when its close button is clicked.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterSuccessCloseListener implements View.OnClickListener {

    private final RegisterSuccess success;

    RegisterSuccessCloseListener(RegisterSuccess success) {
        this.success = success;
    }

    @Override
    public final void onClick(View v) {
        success.finish();
    }

}
