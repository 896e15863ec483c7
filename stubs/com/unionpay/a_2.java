/*
 * Stand-in for the UnionPay SDK's plugin installer under its shortened name (com.unionpay.a_2): not
 * the SDK. a(activity) would install UnionPay's payment plugin; the stand-in has none to install.
 */
package com.unionpay;

import android.app.Activity;

public class a_2 {

    public static void a(Activity activity) {
    }
}
