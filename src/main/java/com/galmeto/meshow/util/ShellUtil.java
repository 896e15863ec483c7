package com.galmeto.meshow.util;

import java.io.File;

/**
 * Root shell checks for the plugin install.
 */
public final class ShellUtil {

	private static final String[] suPaths = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	/**
	 * True when an su binary is present, so commands can run as root.
	 */
	public static boolean isRootAvailable() {
		for (String path : suPaths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
