/*
 * Dialog button handler that opens the payment methods screen for the layout's context and room
 * id; it does not dismiss the dialog itself.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

import com.galmeto.kkcommon.util.CommonUtil;

final class ConfirmClickListener implements
        DialogInterface.OnClickListener {
    ChoiceSongLayout mLayout;

    ConfirmClickListener(ChoiceSongLayout layout) {
        mLayout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommonUtil.openPaymentMethods(mLayout.context, mLayout.roomId);
    }
}
