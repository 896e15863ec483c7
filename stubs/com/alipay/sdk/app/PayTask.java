/*
 * Stand-in for the Alipay SDK's PayTask: not the SDK, and nothing is paid. pay(order) answers
 * unpaid with Alipay's "cancelled by the user" result (resultStatus 6001) unless a test has called
 * setAnswerForTests; checkAccountIfExist answers that no Alipay account is on the device.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String answer = "resultStatus={6001};memo={cancelled};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return answer;
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    /** Only tests call this: the result string that later payments are answered with. */
    public static void setAnswerForTests(String result) {
        answer = result;
    }
}
