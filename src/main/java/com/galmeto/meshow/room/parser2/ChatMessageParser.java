/*
 * Reads one chat message from its JSON: a sender, a receiver, the message text and an interval.
 * Each getter returns null or zero until parse has run.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public final class ChatMessageParser extends BaseParser {
	private int interval;
	private RoomMember sender;
	private RoomMember receiver;
	private String content;

	public ChatMessageParser(JSONObject json) {
		super(json);
	}

	public final void parse() {
		// Each call builds new member objects, so members handed out by an earlier parse keep
		// their values.
		sender = new RoomMember();
		receiver = new RoomMember();
		sender.setUserId(getInt("sUserId"));
		sender.setNickname(getString("sNickname"));
		receiver.setUserId(getInt("dUserId"));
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
