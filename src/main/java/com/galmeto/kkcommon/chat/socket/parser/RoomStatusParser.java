package com.galmeto.kkcommon.chat.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * 10010324, the room's status changed: its code, status and text. A missing number reads -1 and a
 * missing text null, as BaseParser gives them.
 */
public final class RoomStatusParser extends BaseParser {

	private int code;
	private int status;
	private String desc;

	public RoomStatusParser(JSONObject json) {
		super(json);
	}

	public final void parse() {
		code = getInt("code");
		status = getInt("status");
		desc = getString("desc");
	}

	public final int getCode() {
		return code;
	}

	public final int getStatus() {
		return status;
	}

	public final String getDesc() {
		return desc;
	}
}
