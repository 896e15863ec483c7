/*
 * Two mutable global switches: debug is off by default and logging is on.
 */
package com.galmeto.meshow;

public final class AppFlags {
	public static boolean debugEnabled = false;
	public static boolean loggingEnabled = true;
}
