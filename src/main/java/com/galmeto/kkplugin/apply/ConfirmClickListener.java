/*
 * Dialog button handler that dismisses the dialog first and then asks the owning LiveApplyManager
 * to open the apply page.
 */
package com.galmeto.kkplugin.apply;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final LiveApplyManager owner;

    ConfirmClickListener(LiveApplyManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.openApplyPage();
    }
}
