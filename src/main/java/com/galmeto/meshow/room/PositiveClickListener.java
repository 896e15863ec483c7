/*
 * Handles the dialog's positive button. If the builder's positive listener is set, it is called
 * with the builder's dialog and BUTTON_POSITIVE; the dialog is then dismissed in either case.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {

    CommonDialog.CommonDialogBuilder mBuilder;

    PositiveClickListener(CommonDialog.CommonDialogBuilder builder) {
        mBuilder = builder;
    }

    @Override
    public void onClick(View view) {
        if (mBuilder.positiveListener != null)
            mBuilder.positiveListener.onClick(
                    mBuilder.dialog, DialogInterface.BUTTON_POSITIVE);
        mBuilder.dialog.dismiss();
    }
}
