/*
 * Click handler for the title-bar back button on the reset screen; it only finishes the activity,
 * unlike the hardware back key.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

final class ResetBackListener implements View.OnClickListener {
    final ResetPassWordActivity activity;

    ResetBackListener(ResetPassWordActivity resetPassWordActivity) {
        super();
        activity = resetPassWordActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
