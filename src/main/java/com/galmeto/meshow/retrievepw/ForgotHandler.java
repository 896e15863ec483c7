/*
 * Main-thread handler for ForgotPassWordActivity. When it gets what 2, which onMsg posts after
 * opening the code screen, it drops the activity's MessageDispatcher registration.
 */
package com.galmeto.meshow.retrievepw;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.message.MessageDispatcher;

final class ForgotHandler extends Handler {
    final ForgotPassWordActivity activity;

    ForgotHandler(ForgotPassWordActivity forgotPassWordActivity) {
        super();
        activity = forgotPassWordActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                // The null check is needed because onPause may already have unregistered and
                // cleared msgToken.
                if (activity.msgToken != null) {
                    MessageDispatcher.getInstance().unregister(activity.msgToken);
                    activity.msgToken = null;
                }
                break;
            default:
                break;
        }
    }
}
