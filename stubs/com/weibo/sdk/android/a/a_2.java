/*
 * Stand-in for the Weibo SDK's single-sign-on handler under its shortened name
 * (com.weibo.sdk.android.a.a_2): not the SDK, and no Weibo app or server is asked. a(f) authorizes
 * at once: the listener gets, on the main thread as from the SDK, the Bundle of an authorized
 * account ("uid", "access_token", "expires_in"), its values derived from the app key and scope
 * asked for. a(requestCode, resultCode, data) has no pending result to hand on.
 */
package com.weibo.sdk.android.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.b_2;
import com.weibo.sdk.android.f;

public class a_2 {

    private final b_2 authInfo;

    public a_2(Activity activity, b_2 authInfo) {
        this.authInfo = authInfo;
    }

    public void a(final f listener) {
        final Bundle values = new Bundle();
        int key = (authInfo.appKey + "|" + authInfo.scope).hashCode();
        values.putString("uid", String.valueOf(1000000000L + (key & 0x3fffffff)));
        values.putString("access_token", "2.00" + Integer.toHexString(key));
        values.putString("expires_in", "86400");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(values);
            }
        });
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
