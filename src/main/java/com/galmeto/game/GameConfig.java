/*
 * Builds a fresh ImConfigParams on each call with a fixed resource, version, reply timeout and
 * host; debug is copied from ChatRoomConfig.featureEnabled once, when this class initializes.
 */
package com.galmeto.game;

import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.im.group.ImConfigParams;

public final class GameConfig {

	static final boolean debug = ChatRoomConfig.featureEnabled;

	public static ImConfigParams buildConfig() {
		ImConfigParams configParams = new ImConfigParams();
		configParams.debugEnabled = debug;
		configParams.resource = "3_2";
		configParams.version = 1.3F;
		configParams.packetReplyTimeout = 10000;
        configParams.host = "chat.example";
        return configParams;
	}
}
