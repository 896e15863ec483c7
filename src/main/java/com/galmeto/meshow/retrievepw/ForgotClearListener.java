/*
 * Click handler for the clear button on the phone screen. It empties phoneInput, and the field's
 * text watcher then hides the button and disables Next.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

final class ForgotClearListener implements View.OnClickListener {
    final ForgotPassWordActivity activity;

    ForgotClearListener(ForgotPassWordActivity forgotPassWordActivity) {
        super();
        activity = forgotPassWordActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.phoneInput.setText("");
    }
}
