/*
 * Click handler for the code screen's clear button; it empties codeInput.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

final class VerifyClearListener implements View.OnClickListener {
    final VerifyCodeActivity activity;

    VerifyClearListener(VerifyCodeActivity verifyCodeActivity) {
        super();
        activity = verifyCodeActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.codeInput.setText("");
    }
}
