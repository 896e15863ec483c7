/*
 * Positive-button listener that GroupCreateHandler attaches to its -4 error dialog; a click starts
 * ForgotPassWordActivity from the handler's activity.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;

final class ForgotPasswordClickListener implements DialogInterface.OnClickListener {
    final GroupCreateHandler handler;

    ForgotPasswordClickListener(GroupCreateHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(handler.activity, ForgotPassWordActivity.class);
        // A fixed phoneSmsType code is passed on to that activity as an int extra.
        intent.putExtra("phoneSmsType", 10001018);
        handler.activity.startActivity(intent);
    }
}
