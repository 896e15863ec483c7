/*
 * Reads a user id with the old and new nickname from the JSON; the getters return 0 or null until
 * parse has run.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public final class NicknameChangeParser extends BaseParser {
	private long userId;
	private String newNickname;
	private String oldNickname;
	
	public NicknameChangeParser(JSONObject json) {
		super(json);
	}
	
	public final long getUserId() {
		return userId;
	}

	
	public final String getNewNickname() {
		return newNickname;
	}
	
	public final String getOldNickname() {
		return oldNickname;
	}

	public final void parse() {
		userId = getLong("userId");
		newNickname = getString("newNickname");
		oldNickname = getString("oldNickname");
	}
	
}
