package com.galmeto.meshow.room.parser2;

import android.content.Context;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.meshow.room.chat.UserMessageItem;
import com.galmeto.meshow.room.model.RoomUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of the room's chat history (10010264 the public lines, 10010263 the private ones), as
 * RoomMessageHistory asks for it: "msgList" holds the lines in the fields of a live chat line
 * (ChatMessageParser) with the time each was said ("time").
 */
public final class RedPacketMessage extends BaseParser {

	private final Context context;
	private final boolean whisper;
	private ArrayList<ChatItemListener> history = new ArrayList<ChatItemListener>();

	public RedPacketMessage(Context context, JSONObject json, boolean whisper) {
		super(json);
		this.context = context;
		this.whisper = whisper;
	}

	public final void parse() {
		JSONArray lines = json.optJSONArray("msgList");
		for (int i = 0; lines != null && i < lines.length(); i++) {
			JSONObject line = lines.optJSONObject(i);
			ChatMessageParser parser = new ChatMessageParser(line);
			parser.parse();
			if (parser.getSender() == null) {
				continue;
			}
			UserMessageItem item = new UserMessageItem(context, parser.getSender(), whisper, parser.getReceiver(),
					parser.getContent());
			item.setDuration(line.optLong("time"));
			history.add(item);
		}
	}

	public final ArrayList<ChatItemListener> getHistory() {
		return history;
	}

	/** A history page carries no red packet: null. */
	public final RoomUser getRedPacketInfo() {
		return null;
	}
}
