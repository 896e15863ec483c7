/*
 * Opens the login screen, found by class name, with a back target and the room id, and then
 * finishes the given activity.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class LoginRedirectClickListener implements DialogInterface.OnClickListener {
    
    final Activity activity;
    final long roomId;
    
    LoginRedirectClickListener(Activity activity, long roomId) {

        this.activity = activity;
        this.roomId = roomId;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            Class<?> intentClass = Class
                    .forName("com.galmeto.kkplugin.account.UserLogin");

            Intent login = new Intent(activity, intentClass);

            login.putExtra("backClass", "studio.chatroom");
            login.putExtra("roomId", roomId);
            activity.startActivity(login);

            // finish comes after startActivity, so the login screen is launched before this
            // activity closes.
            activity.finish();
        } catch (ClassNotFoundException e) {
            // With the class missing, nothing is started and the activity stays open.
            e.printStackTrace();
        }
    }
    
}
