/*
 * On a tap, dismisses the host's mSunshineDialog. The field is read at click time, so it must be
 * set by then.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final AbstractRoomFragment host;

    DismissDialogClickListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.mSunshineDialog.dismiss();
    }
}
