/*
 * Turns the result of an SMS-send broadcast into a MessageEvent of type 10095 and posts it to the
 * ListenerRegistry. The second field is -1 when the sender reported RESULT_OK and 0 for any other
 * code, and the time extra is passed along as the event's string.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmeto.meshow.util.ListenerRegistry;
import com.galmeto.meshow.util.MessageEvent;

public class SendReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("meshow.action.send.sms".equals(intent.getAction())) {
            // The result code is the one set by whoever delivered this broadcast, not a value
            // carried in the intent extras.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    ListenerRegistry.getInstance().post(new MessageEvent(10095, -1, 0, intent.getStringExtra("com.galmeto.meshow.main.SendReceiver.time"), null, null));
                    break;
                default:
                    ListenerRegistry.getInstance().post(new MessageEvent(10095, 0, 0, intent.getStringExtra("com.galmeto.meshow.main.SendReceiver.time"), null, null));
                    break;
            }
        }
    }
}
