/*
 * Dialog button handler that closes the current dialog and then calls showLiveDialog on the host
 * fragment.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

final class DialogRetryListener implements DialogInterface.OnClickListener {
    final AbstractRoomFragment host;

    DialogRetryListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        host.showLiveDialog();
    }
}
