/*
 * Dismisses the dialog and passes the message captured at construction to the host room base's
 * setSocketUrl. The message is final, so it is fixed for this listener's lifetime.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

final class DialogSendListener implements DialogInterface.OnClickListener {
    final AbstractRoomFragment host;
    final String message;

    DialogSendListener(AbstractRoomFragment host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        host.mRoomBase.setSocketUrl(message);
    }
}
