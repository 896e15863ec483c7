/*
 * Dismisses the dialog and turns the shared CommonSetting option off. EnableOptionDialogListener
 * does the same but turns that setting on.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

import com.galmeto.kkcommon.CommonSetting;

final class DisableOptionDialogListener implements DialogInterface.OnClickListener {
    final AbstractRoomFragment host;

    DisableOptionDialogListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CommonSetting.getInstance().setOptionEnabled(false);
    }
}
