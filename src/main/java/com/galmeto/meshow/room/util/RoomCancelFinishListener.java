/*
 * Dialog button handler that finishes the owner fragment's room activity when there is one.
 */
package com.galmeto.meshow.room.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;

final class RoomCancelFinishListener implements DialogInterface.OnClickListener {
    final AbstractRoomFragment owner;

    RoomCancelFinishListener(AbstractRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Finish is skipped when getRoomActivity returns null or a non-Activity; the owner itself
        // must be non-null.
        if (owner.getRoomActivity() != null && owner.getRoomActivity() instanceof Activity) {
            owner.getRoomActivity().finish();
        }
    }
}
