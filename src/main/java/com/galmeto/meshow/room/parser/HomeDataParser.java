/*
 * Parses a home-screen reply whose TagCode is 0 into several pieces: the udpd string, a room list
 * nested as JSON text inside getRecommendedListResult, a canInvite value, and a nested loginResult
 * handed to LoginResultParser. A successful login parse also pushes the user info and token into
 * the AppState singleton, so parse has effects beyond this object. Rooms accumulate across calls
 * until reset.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.meshow.AppState;

public final class HomeDataParser extends JsonParser {

	private final String udpdKey = "udpd";
	private final String recommendedListKey = "getRecommendedListResult";
	private final String roomListKey = "roomList";
	private final String loginResultKey = "loginResult";
	private final String userIdKey = "userId";
	private final String tokenKey = "token";
	private final String nicknameKey = "nickname";
	private final String genderKey = "gender";
	private final String portraitKey = "portrait_path_128";
	private final String cityKey = "city";
	private final String actorLevelKey = "actorLevel";
	private final String richLevelKey = "richLevel";
	private final String moneyKey = "money";
	private final String fansCountKey = "fansCount";
	private final String followCountKey = "followCount";
	private final String richMaxKey = "richMax";
	private final String actorMaxKey = "actorMax";
	private final String phoneNumKey = "phoneNum";
	private final String noPwdKey = "noPwd";
	private final String defPwdKey = "defPwd";
	private final String areaKey = "area";
	private final String couponCountKey = "couponCount";

	/**
	 * Starts non-null; reset sets it to null, and only a successful login parse refills it.
	 */
	private com.galmeto.kkcommon.model.Playlist userInfo = new com.galmeto.kkcommon.model.Playlist();

	private ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
	
	private String userId;
	
	private String udpd;
	
	private int canInvite;
	
	private boolean firstLogin;

	@Override
	public final int parse(String jsonStr) {
		int tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCodeText = json.getString("TagCode");
				if (tagCodeText != null) {
					tagCode = Integer.parseInt(tagCodeText);
				}
				if (tagCode == 0) {
					if (json.has(udpdKey)) {
						this.udpd = json.getString(udpdKey);
					}
					
					// The recommended list arrives as a string that is itself JSON, so it is
					// parsed a second time; no path prefix is passed to the room list parser.
					String recommendedList = getString(recommendedListKey);
					if (!TextUtils.isEmpty(recommendedList)) {
						JSONObject recommendedListJson = new JSONObject(recommendedList);
						if (recommendedListJson.has(roomListKey)) {
							String roomListStr = recommendedListJson
									.getString(roomListKey);
							if (roomListStr != null) {
								// addAll appends, so without a reset the rooms from earlier parses
								// remain.
								rooms.addAll(ResponseParser.parseRoomList(roomListStr, null));
							}
						}
					}
					canInvite = getInt("canInvite");
					String loginResult = getString(loginResultKey);
					// Only a login result whose own parse returns 0 updates userInfo, AppState,
					// userId and firstLogin; otherwise they keep their earlier values.
					if (loginResult != null) {
						LoginResultParser loginParser = new LoginResultParser();
						if (loginParser.parse(loginResult) == 0) {
							userInfo = loginParser.getUserInfo();
							AppState.getInstance().setUserInfo(loginParser.getUserInfo());
							AppState.getInstance().setToken(loginParser.getToken());
							// userId receives the token value from the login result, the same one
							// given to AppState.
							userId = loginParser.getToken();
							firstLogin = loginParser.getAreaChanged();
						}
						// The helper parser is local and is reset right after its values are
						// copied out.
						loginParser.reset();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception midway still returns the TagCode already read, so 0 can come back with only
		// some of the fields set.
		return tagCode;
	}

	public final ArrayList<RoomNode> getRooms() {
		return rooms;
	}

	public final String getUserId() {
		return userId;
	}

	@Override
	public final void reset() {
		rooms.clear();
		// udpd, canInvite and firstLogin are not cleared here and keep their last values.
		userId = null;
		userInfo = null;
		// After reset, getUserInfo returns null and getRooms returns an empty list.
		rooms = new ArrayList<RoomNode>();
		json = null;
	}

	public final int getCanInvite() {
		return canInvite;
	}

	public final String getUdpd() {
		return udpd;
	}

	public final com.galmeto.kkcommon.model.Playlist getUserInfo() {
		return userInfo;
	}
	
	public final boolean isFirstLogin() {
		return firstLogin;
	}

}
