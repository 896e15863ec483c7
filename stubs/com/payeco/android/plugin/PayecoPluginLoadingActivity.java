/*
 * Stand-in for the Payeco payment plugin's screen: not the plugin, and nothing is paid. It takes
 * the "upPay.Req" JSON order the app hands it and answers at once, as the plugin does, with an
 * "upPay.Rsp" JSON broadcast to the order's notify action: the order's fields with its message type
 * set to the response and a return code that is not success ("0001", cancelled), unless a test has
 * called setAnswerForTests. The answer's field names follow the letter case of the order's.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoPluginLoadingActivity extends Activity {

    private static volatile String answerCode = "0001";
    private static volatile String answerMessage = "Payment cancelled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            JSONObject order = new JSONObject(getIntent().getStringExtra("upPay.Req"));
            String action = null;
            boolean upperCase = true;
            JSONObject response = new JSONObject();
            for (Iterator<String> keys = order.keys(); keys.hasNext(); ) {
                String key = keys.next();
                response.put(key, order.get(key));
                if (key.equalsIgnoreCase("notifyAction")) {
                    action = order.getString(key);
                    upperCase = Character.isUpperCase(key.charAt(0));
                }
                if (key.equalsIgnoreCase("messageType")) {
                    response.put(key, "UpPay.Rsp");
                }
            }
            response.put(upperCase ? "RetCode" : "retCode", answerCode);
            response.put(upperCase ? "RetMsg" : "retMsg", answerMessage);
            if (action != null) {
                Intent intent = new Intent(action);
                intent.setPackage(getPackageName());
                intent.putExtra("upPay.Rsp", response.toString());
                sendBroadcast(intent);
            }
        } catch (JSONException | NullPointerException e) {
            Log.e("PayecoPlugin", "bad order: " + e);
        }
        finish();
    }

    /** Only tests call this: the return code and message of later answers ("0000" is paid). */
    public static void setAnswerForTests(String retCode, String retMessage) {
        answerCode = retCode;
        answerMessage = retMessage;
    }
}
