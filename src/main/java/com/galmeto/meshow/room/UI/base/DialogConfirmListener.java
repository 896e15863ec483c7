/*
 * Dialog button handler that dismisses the dialog first and then passes the choice on to the host
 * presenter's confirm method.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
    final AbstractRoomFragment host;

    DialogConfirmListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        host.getPresenter().confirm();
    }
}
