/*
 * Reads a sender/receiver message pair from the top-level JSON, taking both users' ids and
 * nicknames, the content text and an interval, and exposes them through getters.
 */
package com.galmeto.game.room.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.model.RoomMember;

import org.json.JSONObject;

public final class PairMsgParser extends BaseParser {
	private RoomMember sender;
	private RoomMember receiver;
	private String content;
	private int interval;
	
	public PairMsgParser(JSONObject json) {
		super(json);
	}

	public final void parse() {
		// New members are created on every call, so the getters return null until parse has run,
		// and objects returned earlier are not changed by a later call.
		sender = new RoomMember();
		receiver = new RoomMember();
		
		sender.setUserId((long) getInt("sUserId"));
		sender.setNickname(getString("sNickname"));
		
		receiver.setUserId((long) getInt("dUserId"));
		receiver.setNickname(getString("dNickname"));
		
		content = getString("content");
		interval = getInt("interval");
	}

	public final RoomMember getSender() {
		return sender;
	}

	public final RoomMember getReceiver() {
		return receiver;
	}

	public final String getContent() {
		return content;
	}

	public final int getInterval() {
		return interval;
	}

}
