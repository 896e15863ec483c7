/*
 * Dialog button listener that sends the user to the login screen. It optionally finishes the
 * current activity, clears the local session, posts message 2036 and logs out through HttpManager.
 * It then opens the login activity, found by class name at run time.
 */
package com.galmeto.game.room.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

final class LoginRedirectClickListener implements DialogInterface.OnClickListener {
    
    final boolean finishOnConfirm;
    final Activity activity;
    
    LoginRedirectClickListener(boolean finishOnConfirm, Activity activity){
        this.finishOnConfirm = finishOnConfirm;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (finishOnConfirm) {
            // finish only requests closing, so the startActivity call below still runs from this
            // activity.
            activity.finish();
        }
        GameSettings.getInstance().clearSession();
        MessageDispatcher.getInstance().send(
                new AppMessage(2036, 0,
                        0, null, null, null));
        HttpManager.getInstance().logout();
        try {
            Intent intent = new Intent();
            // If the class is absent, the stack trace is printed and no screen opens, although the
            // logout has already happened.
            intent.setClass(activity, Class.forName("com.galmeto.meshow.account.UserLogin"));
            intent.putExtra("Fragment", "game");
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
