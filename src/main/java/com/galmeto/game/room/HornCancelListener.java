/*
 * Cancel handler for the horn room-switch dialog. It takes no action, so the user stays in the
 * current room.
 */
package com.galmeto.game.room;

import android.content.DialogInterface;

final class HornCancelListener implements DialogInterface.OnClickListener {

    final HornSendListener parent;

    HornCancelListener(HornSendListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
