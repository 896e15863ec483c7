package com.galmeto.meshow.room.parser2;

import android.content.Context;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.meshow.room.model.RoomUser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The room's red packet history (10010263 and 10010264): the red packets sent in the room, newest
 * first; with the room's current red packet, the newest one, when asked for.
 */
public final class RedPacketMessage extends BaseParser {

	private final Context context;
	private final boolean withInfo;
	private ArrayList<RoomUser> history;
	private RoomUser redPacketInfo;

	public RedPacketMessage(Context context, JSONObject json, boolean withInfo) {
		super(json);
		this.context = context;
		this.withInfo = withInfo;
	}

	public final void parse() {
		RedPacketListParser list = new RedPacketListParser(json);
		list.parse();
		history = list.getReds();
		if (withInfo && history.size() > 0) {
			redPacketInfo = history.get(0);
		}
	}

	public final ArrayList<RoomUser> getHistory() {
		return history;
	}

	public final RoomUser getRedPacketInfo() {
		return redPacketInfo;
	}
}
