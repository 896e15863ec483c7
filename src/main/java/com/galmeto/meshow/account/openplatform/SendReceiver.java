/*
 * Turns the outcome of an SMS send broadcast into an app message. For the "meshow.action.send.sms"
 * action it sends message 10095 through MessageDispatcher, with RESULT_OK (-1) as the second
 * argument on success and 0 otherwise, plus the intent's time extra.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

public class SendReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts with any other action are ignored.
        String SENT_SMS_ACTION = "meshow.action.send.sms";
        if (SENT_SMS_ACTION.equals(intent.getAction())) {
            // 发送短信
            if (this.getResultCode() == android.app.Activity.RESULT_OK) {
            	MessageDispatcher.getInstance().send(
            			new AppMessage(10095, android.app.Activity.RESULT_OK
            					, 0, intent.getStringExtra("com.galmeto.meshow.main.SendReceiver.time")
            					, null, null));
            } else { // 发送短信失败,包括取消和其他失败情况
            	MessageDispatcher.getInstance().send(
            			new AppMessage(10095, 0
            					, 0, intent.getStringExtra("com.galmeto.meshow.main.SendReceiver.time")
            					, null, null));
            }
        }
    }
}
