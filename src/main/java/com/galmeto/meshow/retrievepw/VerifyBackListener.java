/*
 * Click handler for the title-bar back button on the code screen; it finishes without setting a
 * result.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

final class VerifyBackListener implements View.OnClickListener {
    final VerifyCodeActivity activity;

    VerifyBackListener(VerifyCodeActivity verifyCodeActivity) {
        super();
        activity = verifyCodeActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
