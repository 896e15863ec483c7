/*
 * Reads a red packet's detail: header fields for the packet and its sender, then a list of users
 * who received from it. parse fills the header fields first, and parseRedUsers copies them into
 * every RoomUser it builds. Each list entry therefore carries the packet id, the sender and the
 * give time next to its own receiver data. The RoomUser fields serve as slots, e.g. name holds the
 * packet id and avatar the sender's nickname.
 */
package com.galmeto.meshow.room.parser2;

import java.util.ArrayList;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.RoomUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketDetailParser extends BaseParser {
	
	private static final String TAG = RedPacketDetailParser.class.getSimpleName();

	/**
	 * Created once in the constructor and only appended to, so a second parse adds the users
	 * again.
	 */
	private ArrayList<RoomUser> redUsers;
	private String redPaperId;
	private long sUserId;
	private String sNickname;
	private long giveTime;
	private String portrait;
	
	private final String redUserListKey = "getRedUserList";
	private final String redPaperIdKey = "redPaperId";
	private final String sUserIdKey = "sUserId";
	private final String sNicknameKey = "sNickname";
	private final String giveTimeKey = "giveTime";
	private final String dUserIdKey = "dUserId";
	private final String dNicknameKey = "dNickname";
	private final String giftCountKey = "giftCount";
	private final String giftIdKey = "giftId";
	private final String giftNameKey = "giftName";
	private final String unitKey = "unit";
	private final String getRedTimeKey = "getRedTime";
	private final String portraitPathKey = "portrait_path_128";

	public RedPacketDetailParser(JSONObject json) {
		super(json);
		redUsers = new ArrayList<RoomUser>();
	}
	
	/**
	 * Takes the list as a JSON array string; a JSONException stops the loop and keeps the users
	 * added so far.
	 */
	private void parseRedUsers(String redUserList)
	{
		try {
			JSONArray redUserArray = new JSONArray(redUserList);
			for(int i =0; i < redUserArray.length(); i++) {
				RoomUser redUser = new RoomUser();
				JSONObject redUserObj = (JSONObject) redUserArray.get(i);
				// These four values come from the header, so parse must set them before calling
				// this.
				redUser.setName(redPaperId);
				redUser.setUserId(sUserId);
				redUser.setAvatar(sNickname);
				redUser.setScore(giveTime);
				// Each per-entry key is optional; a missing one leaves that RoomUser field at its
				// default.
				if (redUserObj.has(dUserIdKey))
					redUser.setJoinTime(redUserObj.getLong(dUserIdKey));
				if (redUserObj.has(dNicknameKey))
					redUser.setTag(redUserObj.getString(dNicknameKey));
				if (redUserObj.has(giftCountKey))
					redUser.setStatus(redUserObj.getInt(giftCountKey));
				if (redUserObj.has(giftIdKey))
					redUser.setCount(redUserObj.getInt(giftIdKey));
				if (redUserObj.has(giftNameKey))
					redUser.setNote(redUserObj.getString(giftNameKey));
				if (redUserObj.has(unitKey))
					redUser.setPhone(redUserObj.getString(unitKey));
				if (redUserObj.has(getRedTimeKey))
					redUser.setSeq(redUserObj.getLong(getRedTimeKey));
				if (redUserObj.has(portraitPathKey))
					redUser.setEmail(redUserObj.getString(portraitPathKey));
				redUsers.add(redUser);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final String getPortrait() {
		return portrait;
	}
	
	public final ArrayList<RoomUser> getRedUsers() {
		return redUsers;
	}

	public final void parse() {
		// This line runs before the try, so calling parse after clear throws instead of being
		// caught.
		DebugLog.logInfo(TAG, "RedPacketDetails Parser = " + json.toString());
		try {
			// A null or zero value leaves a header field at its earlier value, which on the first
			// call is the default null or 0.
			if(getString(redPaperIdKey) != null) {
				redPaperId = getString(redPaperIdKey);
			}
			if(getLong(sUserIdKey) != 0) {
				sUserId = getLong(sUserIdKey);
			}
			if(getString(sNicknameKey) != null) {
				sNickname = getString(sNicknameKey);
			}
			if(getLong(giveTimeKey) != 0) {
				giveTime = getLong(giveTimeKey);
			}
			if(getString(portraitPathKey) != null) {
				portrait = getString(portraitPathKey);
			}
			// Without a list string, getRedUsers stays empty.
			String redUserList = getString(redUserListKey);
			if(redUserList != null) {
				parseRedUsers(redUserList);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public final void clear() {
		json = null;
	}
}
