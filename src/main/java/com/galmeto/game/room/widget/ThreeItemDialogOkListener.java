/*
 * Confirm-button click handler for ThreeItemDialog types -1 and 0, reading the dialog's
 * package-private context and roomId fields.
 */
package com.galmeto.game.room.widget;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

/**
 * OK listener for ThreeItemDialog (types -1 and 0).
 * Opens payment methods page.
 */
final class ThreeItemDialogOkListener implements View.OnClickListener {

    final ThreeItemDialog dialog;

    ThreeItemDialogOkListener(ThreeItemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The payment page is opened before dismiss(), so the dialog's DismissListener runs
        // afterwards.
        CommonUtil.openPaymentMethods(dialog.context, dialog.roomId);
        dialog.dismiss();
    }
}
