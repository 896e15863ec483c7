/*
 * Dialog button handler whose click only dismisses the dialog it belongs to, without calling back
 * into LiveApplyManager.
 */
package com.galmeto.kkplugin.apply;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final LiveApplyManager owner;

    CancelClickListener(LiveApplyManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
