/*
 * Handles the dialog's negative button. If the builder's negative listener is set, it is called
 * with the builder's dialog and BUTTON_NEGATIVE; the dialog is then dismissed in either case.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    CommonDialog.CommonDialogBuilder mBuilder;

    NegativeClickListener(CommonDialog.CommonDialogBuilder builder) {
        mBuilder = builder;
    }

    @Override
    public final void onClick(View view) {
        if (mBuilder.negativeListener != null) {
            mBuilder.negativeListener.onClick(
                    mBuilder.dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        mBuilder.dialog.dismiss();
    }
}
