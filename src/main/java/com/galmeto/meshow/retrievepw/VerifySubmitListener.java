/*
 * Click handler for Next on the code screen; it calls submitCode(), which sends the typed code.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

final class VerifySubmitListener implements View.OnClickListener {
    final VerifyCodeActivity activity;

    VerifySubmitListener(VerifyCodeActivity verifyCodeActivity) {
        super();
        activity = verifyCodeActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.submitCode();
    }
}
