/*
 * Stand-in for the Kas account SDK's browser client under its shortened name (com.jalvebex.b.a_2):
 * not the SDK. a() opens the SDK's sign-in screen (com.jalvebex.ui.Kas_UserLogin) with the app key,
 * which answers with the "com.jalvebex.BROWSER" broadcast of the signed-in user; b() releases
 * nothing, as the stand-in holds nothing.
 */
package com.jalvebex.b;

import android.app.Activity;
import android.content.Intent;

public class a_2 {

    private final Activity activity;
    private final String appKey;

    public a_2(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    public void a() {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.jalvebex.ui.Kas_UserLogin");
        intent.putExtra("appkey", appKey);
        activity.startActivity(intent);
    }

    public void b() {
    }
}
