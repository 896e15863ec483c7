/*
 * Opens the login screen for a room, then closes the chat room activity held in
 * ChatRoom.currentActivity. The login class is looked up by name when the button is clicked.
 */
package com.galmeto.kkplugin.room;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.kkcommon.util.DebugLog;

final class LoginExitClickListener implements DialogInterface.OnClickListener {
    
    final Context context;
    final long roomId;
    
    LoginExitClickListener(Context context, long roomId) {
        super();
        this.context = context;
        this.roomId = roomId;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent login;
        try {
            // If the lookup fails, the stack trace is printed and the method returns, so no login
            // screen starts and the chat room stays open.
            login = new Intent(context, Class.forName("com.galmeto.kkplugin.account.UserLogin"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The login screen gets two extras: the back target key and this room id.
        login.putExtra("backClass", "studio.chatroom");
        DebugLog.logInfo("onClick", "mRoomId->" +roomId);
        login.putExtra("roomId", roomId);
        context.startActivity(login);
        DebugLog.logVerbose("onClick", "loginPop finish");
        
        // ChatRoom finish
        if (ChatRoom.currentActivity != null) {
            ChatRoom.currentActivity.finish();
            // Clearing the static reference means a later click finds null and does not finish the
            // same activity again.
            ChatRoom.currentActivity = null;
        }
        
        DebugLog.logVerbose("onClick", "ChatRoom finish");
    }
    
}
