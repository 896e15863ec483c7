package com.galmeto.meshow.util;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * The meshow pages' name for DebugLog, under its short and long level names (AppLog is the same).
 */
public class Logger {

	public static void debug(String tag, String msg) {
		DebugLog.logDebug(tag, msg);
	}

	public static void d(String tag, String msg) {
		DebugLog.logDebug(tag, msg);
	}

	public static void info(String tag, String msg) {
		DebugLog.logInfo(tag, msg);
	}

	public static void i(String tag, String msg) {
		DebugLog.logInfo(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		DebugLog.logVerbose(tag, msg);
	}

	public static void v(String tag, String msg) {
		DebugLog.logVerbose(tag, msg);
	}

	public static void warn(String tag, String msg) {
		DebugLog.logWarn(tag, msg);
	}

	public static void w(String tag, String msg) {
		DebugLog.logWarn(tag, msg);
	}

	public static void error(String tag, String msg) {
		DebugLog.logError(tag, msg);
	}

	public static void e(String tag, String msg) {
		DebugLog.logError(tag, msg);
	}
}
