/*
 * Runs on VerifyCodeActivity's Timer thread as the tick of the resend countdown. Each run lowers
 * the activity's countdown and posts the result to its handler, so the button is changed on the
 * handler's thread and not here.
 */
package com.galmeto.meshow.retrievepw;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final VerifyCodeActivity activity;

    CountdownTask(VerifyCodeActivity verifyCodeActivity) {
        super();
        activity = verifyCodeActivity;
    }

    @Override
    public final void run() {
        activity.countdown--;
        // What 2 is sent when the count reaches 0. Scheduled with no delay, the first run already
        // turns 60 into 59 and sends that as text with what 1.
        if (activity.countdown == 0) {
            Message message = new Message();
            message.what = 2;
            activity.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 1;
            message.obj = "" + activity.countdown;
            activity.handler.sendMessage(message);
        }
    }
}
