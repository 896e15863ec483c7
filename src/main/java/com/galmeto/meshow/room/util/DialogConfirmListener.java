/*
 * Handles a dialog button by finishing the owner fragment's room activity when the flag given at
 * construction is set, then resetting AppState.currentRoomId.
 */
package com.galmeto.meshow.room.util;

import android.content.DialogInterface;

import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
    final boolean finishOnConfirm;
    final AbstractRoomFragment owner;

    DialogConfirmListener(boolean finishOnConfirmEnabled, AbstractRoomFragment fragment) {
        this.finishOnConfirm = finishOnConfirmEnabled;
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.finishOnConfirm) {
            owner.getRoomActivity().finish();
        }
        // The room id is cleared to 0 on every click, whether or not the activity was finished.
        AppState.currentRoomId = 0;
    }
}
