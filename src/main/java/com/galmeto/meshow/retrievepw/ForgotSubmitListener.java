/*
 * Click handler for Next on the phone screen; it calls submit(), which sends the SMS code request.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

final class ForgotSubmitListener implements View.OnClickListener {
    final ForgotPassWordActivity activity;

    ForgotSubmitListener(ForgotPassWordActivity forgotPassWordActivity) {
        super();
        activity = forgotPassWordActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.submit();
    }
}
