/*
 * Click handler for the clear button on the reset screen; emptying the field makes its watcher
 * disable Submit.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

final class ResetClearListener implements View.OnClickListener {
    final ResetPassWordActivity activity;

    ResetClearListener(ResetPassWordActivity resetPassWordActivity) {
        super();
        activity = resetPassWordActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.passwordInput.setText("");
    }
}
