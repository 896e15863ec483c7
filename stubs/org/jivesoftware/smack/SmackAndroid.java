/*
 * Stand-in for the Android build of Smack's SmackAndroid (absent from the served Smack 3.2.1): not
 * Smack. init loads Smack's configuration (its providers and startup classes) before the first
 * connection, as the Android build does at start.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

    private static SmackAndroid instance;

    private SmackAndroid() {
    }

    public static synchronized SmackAndroid init(Context context) {
        if (instance == null) {
            SmackConfiguration.getVersion();
            instance = new SmackAndroid();
        }
        return instance;
    }
}
