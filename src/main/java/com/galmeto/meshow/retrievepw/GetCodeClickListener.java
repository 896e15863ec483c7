package com.galmeto.meshow.retrievepw;

import android.view.View;

/**
 * The resend button: asks for a new SMS code; the countdown disables it until the next may be
 * sent.
 */
final class GetCodeClickListener implements View.OnClickListener {
    final VerifyCodeActivity activity;

    GetCodeClickListener(VerifyCodeActivity verifyCodeActivity) {
        super();
        activity = verifyCodeActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.sendVerifyCode();
    }
}
