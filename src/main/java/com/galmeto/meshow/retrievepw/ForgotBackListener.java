package com.galmeto.meshow.retrievepw;

import android.view.View;

/**
 * The title-bar back closes the phone entry screen.
 */
final class ForgotBackListener implements View.OnClickListener {
    final ForgotPassWordActivity activity;

    ForgotBackListener(ForgotPassWordActivity forgotPassWordActivity) {
        super();
        activity = forgotPassWordActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
