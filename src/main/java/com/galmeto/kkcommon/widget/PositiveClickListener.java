/*
 * Positive-button handler: passes the builder's dialog and -1, which equals
 * DialogInterface.BUTTON_POSITIVE, to the caller's listener when set, then dismisses the dialog in
 * every case.
 */
package com.galmeto.kkcommon.widget;

import android.view.View;

import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;

final class PositiveClickListener implements View.OnClickListener {
    final KkDialogBuilder builder;

    PositiveClickListener(KkDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View view) {
        if(builder.positiveListener!=null) {
            builder.positiveListener.onClick(builder.dialog,  -1);
        }
        builder.dialog.dismiss();
    }
}
