/*
 * Forwards a click to the registration success screen's selectMan method, doing nothing else.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterSuccessFollowListener implements View.OnClickListener {

    private final RegisterSuccess success;

    RegisterSuccessFollowListener(RegisterSuccess success) {
        this.success = success;
    }

    @Override
    public final void onClick(View v) {
        success.selectMan();
    }
}
