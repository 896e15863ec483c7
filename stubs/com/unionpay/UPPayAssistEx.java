/*
 * Stand-in for the UnionPay SDK's UPPayAssistEx: not the SDK, and nothing is paid. startPay opens
 * the stand-in payment plugin (com.unionpay.uppay.PayActivity) for a result, as the SDK opens
 * UnionPay's; it answers the app's onActivityResult with "pay_result" = "cancel", or the answer a
 * test has set with setAnswerForTests.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    static volatile String answer = "cancel";

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo,
            String mode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(PayActivity.EXTRA_ANSWER, answer);
        activity.startActivityForResult(intent, 10);
        return 0;
    }

    /** Only tests call this: the pay_result ("success", "fail", "cancel") of later payments. */
    public static void setAnswerForTests(String payResult) {
        answer = payResult;
    }
}
