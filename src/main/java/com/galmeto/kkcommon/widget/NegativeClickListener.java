/*
 * Negative-button handler: calls the caller's listener, if set, with the builder's dialog and -2,
 * which equals DialogInterface.BUTTON_NEGATIVE, then dismisses the dialog in every case.
 */
package com.galmeto.kkcommon.widget;

import android.view.View;

import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;

final class NegativeClickListener implements View.OnClickListener {
    final KkDialogBuilder builder;

    NegativeClickListener(KkDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View view) {
        if(builder.negativeListener!=null) {
            builder.negativeListener.onClick(builder.dialog, -2);
        }
        builder.dialog.dismiss();
    }
}
