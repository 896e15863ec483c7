/*
 * Dialog button handler that opens the account login screen from the owner fragment's room
 * activity. It passes StoragePaths.chatRoomName as "backClass" and the stored room id as "roomId".
 */
package com.galmeto.meshow.room.util;

import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;

final class LoginIntentListener implements DialogInterface.OnClickListener {
    final AbstractRoomFragment owner;
    final long roomId;

    LoginIntentListener(AbstractRoomFragment owner, long roomId) {
        this.owner = owner;
        this.roomId = roomId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;
        // The login class is looked up by name at run time; if the lookup fails, the stack trace
        // is printed and nothing is started.
        try {
            intent = new Intent(owner.getRoomActivity(), Class.forName("com.galmeto.meshow.account.UserLogin"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        intent.putExtra("backClass", StoragePaths.chatRoomName);
        DebugLog.logInfo("onClick", "mRoomId->" + roomId);
        intent.putExtra("roomId", roomId);
        // The room activity is left running; only the login screen is pushed on top of it.
        owner.getRoomActivity().startActivity(intent);
    }
}
