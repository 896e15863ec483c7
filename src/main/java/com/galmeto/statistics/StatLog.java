/*
 * Wraps android.util.Log so that every call is dropped unless setEnabled(true) was called;
 * StatService.init sets it from the Debug_LOG meta-data flag. Null messages are always dropped.
 */
package com.galmeto.statistics;

import android.util.Log;

public final class StatLog {
	private static boolean enabled = false;
	
	public static void info(String tag, String info) {
		if (info != null && enabled)
			Log.i(tag, info);
	}

	public static void error(String tag, String info) {
		if (info != null && enabled)
			Log.e(tag, info);
	}
	
	public static void verbose(String tag, String info) {
		if (info != null && enabled)
			Log.v(tag, info);
	}
	
	public static void debug(String tag, String info) {
		if (info != null && enabled)
			Log.d(tag, info);
	}
	
	public static void setEnabled(boolean debugLog) {
		enabled = debugLog;
	}
}
