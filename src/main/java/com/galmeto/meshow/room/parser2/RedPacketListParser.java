/*
 * Turns the "redList" array string into RoomUser entries, one per red packet. It uses RoomUser
 * fields as slots: name for the packet id, userId and avatar for the sender, email for the
 * portrait path and score for the give time.
 */
package com.galmeto.meshow.room.parser2;

import java.util.ArrayList;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.RoomUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketListParser extends BaseParser {
	
	private static final String TAG = RedPacketListParser.class.getSimpleName();

	/**
	 * Appended to on each parse and never cleared, so parsing twice repeats entries.
	 */
	private ArrayList<RoomUser> reds;
	
	private final String redListKey = "redList";

	public RedPacketListParser(JSONObject json) {
		super(json);
		reds = new ArrayList<RoomUser>();
	}
	
	/**
	 * A JSONException ends the loop; entries added before it stay.
	 */
	private void parseReds(String redList)
	{
		try {
			JSONArray redArray = new JSONArray(redList);
			for(int i =0; i < redArray.length(); i++) {
				RoomUser red = new RoomUser();
				JSONObject redObj = (JSONObject) redArray.get(i);
				if (redObj.has("redPaperId"))
					red.setName(redObj.getString("redPaperId"));
				if (redObj.has("sUserId"))
					red.setUserId(redObj.getLong("sUserId"));
				if (redObj.has("sNickname"))
					red.setAvatar(redObj.getString("sNickname"));
				if (redObj.has("portrait_path_128"))
					red.setEmail(redObj.getString("portrait_path_128"));
				if (redObj.has("giveTime"))
					red.setScore(redObj.getLong("giveTime"));
				reds.add(red);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final ArrayList<RoomUser> getReds() {
		return reds;
	}

	public final void parse() {
		// This call is outside the try, so parse after clear throws rather than printing.
		DebugLog.logInfo(TAG, "RedPacket Parser = " + json.toString());
		try {
			String redList = getString(redListKey);
			if(redList != null) {
				parseReds(redList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public final void clear() {
		json = null;
	}
}
