/*
 * Forwards a click to the registration success screen's selectWoman method, doing nothing else.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterSuccessEnterListener implements View.OnClickListener {

    private final RegisterSuccess success;

    RegisterSuccessEnterListener(RegisterSuccess success) {
        this.success = success;
    }

    @Override
    public final void onClick(View v) {
        success.selectWoman();
    }
}
