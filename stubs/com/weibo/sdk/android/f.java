/*
 * Stand-in for the Weibo SDK's authorization listener under its shortened name
 * (com.weibo.sdk.android.f): not the SDK. a(Bundle) gets the authorized account ("access_token",
 * "expires_in", "uid"), a() a cancel, a(i) and a(h) errors.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface f {

    void a(Bundle values);

    void a();

    void a(i e);

    void a(h e);
}
