/*
 * Closes the owning payment prompt when its close button is tapped, through dismiss, which does
 * nothing if the dialog is already closed.
 */
package com.galmeto.meshow.room.widget;

import android.view.View;

/**
 * Close dialog.
 */
final class PromptCloseClickListener implements View.OnClickListener {

    final PaymentPromptDialog dialog;
    
    PromptCloseClickListener(PaymentPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
