/*
 * Dismisses the dialog and turns the shared CommonSetting option on. DisableOptionDialogListener
 * is the counterpart that turns it off.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

import com.galmeto.kkcommon.CommonSetting;

final class EnableOptionDialogListener implements DialogInterface.OnClickListener {
    final AbstractRoomFragment host;

    EnableOptionDialogListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CommonSetting.getInstance().setOptionEnabled(true);
    }
}
