package com.galmeto.game.room.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class ForgotPasswordClickListener implements DialogInterface.OnClickListener {

    final Context context;

    ForgotPasswordClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // The screen is looked up by name at runtime. A missing class is logged and nothing
            // opens.
            Intent intent = new Intent(context, Class.forName("com.galmeto.meshow.retrievepw.ForgotPassWordActivity"));
            intent.putExtra("phoneSmsType", 10001018);
            // The caller's simple class name is passed as backclass.
            intent.putExtra("backclass", context.getClass().getSimpleName());
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
