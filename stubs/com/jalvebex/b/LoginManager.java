/*
 * Stand-in for the Kas account SDK's LoginManager: not the SDK. The sign-in screen creates and
 * releases it; it holds nothing to release.
 */
package com.jalvebex.b;

import android.content.Context;

public class LoginManager {

    public LoginManager(Context context) {
    }

    public void release() {
    }
}
