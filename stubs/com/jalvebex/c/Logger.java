/*
 * Stand-in for the Kas account SDK's Logger: not the SDK. Writes to the Android log.
 */
package com.jalvebex.c;

import android.util.Log;

public class Logger {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
