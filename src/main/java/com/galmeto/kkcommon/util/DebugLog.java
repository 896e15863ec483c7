/*
 * Static logging wrappers over android.util.Log, one per level, that write only when the message
 * is non-null and ChatRoomConfig.featureEnabled is true; otherwise a call does nothing.
 */
package com.galmeto.kkcommon.util;

import android.util.Log;

import com.galmeto.kkcommon.config.ChatRoomConfig;

/**
 * Debug信息
 */
public final class DebugLog {


    public static void logInfo(String tag, String msg) {
        if (msg != null) {
            // The flag is read on every call, so changing it switches output on or off at once for
            // all five methods.
            if (ChatRoomConfig.featureEnabled) {
                Log.i(tag, msg);
            }
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (msg != null) {
            if (ChatRoomConfig.featureEnabled) {
                Log.v(tag, msg);
            }
        }
    }

    public static void logDebug(String tag, String msg) {
        if (msg != null) {
            if (ChatRoomConfig.featureEnabled) {
                Log.d(tag, msg);
            }
        }
    }

    public static void logError(String tag, String msg) {
        if (msg != null) {
            if (ChatRoomConfig.featureEnabled) {
                Log.e(tag, msg);
            }
        }
    }

    public static void logWarn(String tag, String msg) {
        if (msg != null) {
            if (ChatRoomConfig.featureEnabled) {
                Log.w(tag, msg);
            }
        }
    }
}
