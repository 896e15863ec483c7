/*
 * Holds process-wide IM settings that ImManager reads. applyConfig overwrites every field from the
 * given params, while a null params keeps the defaults set in the static block.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.config.ChatRoomConfig;

public final class ImConfig {
	static boolean debugEnabled;
	static String resource;
	static int packetReplyTimeout;
	static float version;
	static String host;

	static {
		debugEnabled = ChatRoomConfig.featureEnabled;
		// Ten seconds, in milliseconds, handed to Smack as the packet reply timeout when ImManager
		// is built.
		packetReplyTimeout = 10000;
		host = null;
	}

	public static String getHost() {
		return host;
	}

	public static void applyConfig(ImConfigParams params) {
		if (params != null) {
			debugEnabled = params.debugEnabled;
			resource = params.resource;
			version = params.version;
			packetReplyTimeout = params.packetReplyTimeout;
			host = params.host;
		}
	}
}
