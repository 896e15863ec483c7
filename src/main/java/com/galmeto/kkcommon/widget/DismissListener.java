/*
 * Dismiss handler attached to each builder-made dialog; it forwards the event to the caller's
 * dismiss listener, passing the builder's dialog, and does nothing when none is set.
 */
package com.galmeto.kkcommon.widget;

import android.content.DialogInterface;

import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;

final class DismissListener implements DialogInterface.OnDismissListener {
    final KkDialogBuilder builder;

    DismissListener(KkDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if(builder.dismissListener!=null) {
            builder.dismissListener.onDismiss(builder.dialog);
        }
    }
}
