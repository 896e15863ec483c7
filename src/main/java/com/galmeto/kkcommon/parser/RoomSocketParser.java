/*
 * Reads a room socket reply whose status key is "ErrTag". When the status is 0, it stores the room
 * id, the ws URL and an optional permit for the getters.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public class RoomSocketParser extends JsonParser {
	private static final String logTag = RoomSocketParser.class.getSimpleName();

	private String socketUrl;
	private int roomId;
	/**
	 * Keeps its earlier value, 0 at first, when a reply has no permit key.
	 */
	private int permit = 0;

	@Override
	public final int parse(String jsonStr) {
		// A reply with no ErrTag key returns -1.
		int code = -1;

		try {
			json = new JSONObject(jsonStr);

			if (json.has("ErrTag")) {
				code = getInt("ErrTag");
				if (code == 0) {
					roomId = getInt("roomId");
					socketUrl = getString("ws");
					if (json.has("permit")) {
						permit = json.getInt("permit");
					}
				} else {
					DebugLog.logError(logTag, "get room soeket failed:" + code);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one thrown after ErrTag was read, turns the result into -1.
			code = -1;
		}

		return code;
	}

	public final String getSocketUrl() {
		return socketUrl;
	}

	public final int getRoomId() {
		return roomId;
	}

	@Override
	public final void reset() {

	}

	public final int getPermit() {
		return permit;
	}

}
