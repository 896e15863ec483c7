/*
 * Click handler that always dismisses its dialog first. When the stored text is non-empty, nothing
 * else happens. Otherwise the activity is finished, and for type 19 the login screen is opened
 * first with "backClass" and "roomId" extras.
 */
package com.galmeto.meshow.room.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.StoragePaths;

final class LoginRedirectListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final CharSequence text;
    final int type;
    final long roomId;

    LoginRedirectListener(Dialog dialog, Context context, CharSequence text, int type, long roomId) {
        this.dialog = dialog;
        this.context = context;
        this.text = text;
        this.type = type;
        this.roomId = roomId;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();

        // The cast runs before any check, so the context must be an Activity even when the method
        // returns right after.
        final Activity activity = (Activity) context;

        // A non-empty text ends handling here, leaving the activity open.
        if (!TextUtils.isEmpty(text)) {
            return;
        }
        if (type == 19) {
            try {
                Class clazz = Class.forName("com.galmeto.meshow.account.UserLogin");
                Intent intent = new Intent(context, clazz);
                intent.putExtra("backClass", StoragePaths.chatRoomName);
                intent.putExtra("roomId", roomId);
                activity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                // A missing login class is only logged, and the activity is still finished below.
                e.printStackTrace();
            }
            activity.finish();
        }else{
            activity.finish();
        }
    }
}
