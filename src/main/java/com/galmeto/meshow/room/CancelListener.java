/*
 * On cancel, calls the builder's optional cancel listener with the builder's dialog, then
 * dismisses that dialog whether or not a listener was set.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

    CommonDialog.CommonDialogBuilder mBuilder;

    CancelListener(CommonDialog.CommonDialogBuilder builder) {
        mBuilder = builder;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mBuilder.cancelListener != null)
            mBuilder.cancelListener.onCancel(mBuilder.dialog);
        mBuilder.dialog.dismiss();
    }
}
