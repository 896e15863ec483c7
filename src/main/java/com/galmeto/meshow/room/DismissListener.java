/*
 * On dismiss, calls the builder's dismiss listener if one is set, passing the builder's dialog
 * rather than the interface argument it received.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    CommonDialog.CommonDialogBuilder mBuilder;

    DismissListener(CommonDialog.CommonDialogBuilder builder) {
        mBuilder = builder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mBuilder.dismissListener != null) {
            mBuilder.dismissListener.onDismiss(mBuilder.dialog);
        }
    }
}
