/*
 * Stand-in for the Kas account SDK's Session: not the SDK. The sign-in screen creates one; the
 * stand-in keeps no session state.
 */
package com.jalvebex.c;

import android.content.Context;

public class Session {

    public Session(Context context) {
    }
}
