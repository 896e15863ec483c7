/*
 * Stand-in for UnionPay's payment plugin screen: not the plugin, and nothing is paid. It returns at
 * once the "pay_result" that UPPayAssistEx.startPay handed it (unpaid, "cancel", unless a test set
 * another).
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    public static final String EXTRA_ANSWER = "standin.uppay.answer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", getIntent().getStringExtra(EXTRA_ANSWER));
        setResult(RESULT_OK, result);
        finish();
    }
}
