/*
 * Cancel handler that the builder attaches to each dialog it creates: it calls the caller's cancel
 * listener, if set, with the builder's dialog, then dismisses that dialog.
 */
package com.galmeto.kkcommon.widget;

import android.content.DialogInterface;

import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;

final class CancelListener implements DialogInterface.OnCancelListener {
    final KkDialogBuilder builder;

    CancelListener(KkDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if(builder.cancelListener!=null) {
            builder.cancelListener.onCancel(builder.dialog);
        }
        builder.dialog.dismiss();
    }
}
