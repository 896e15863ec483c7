/*
 * Parses a room member page into counts, an index range and a list of RoomMember objects. parse
 * copies the top-level counters, then decodes userList. For each entry it fills profile, level,
 * vip, medal, lucky-id and live fields before appending the member to users. reset releases the
 * JSON and the list.
 */
package com.galmeto.game.room.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.model.CategoryItem;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间成员的解析类，解析成房间成员List
 * 
 */
public final class RoomMemParser extends BaseParser {

	private static final String TAG = "RoomMemParser";

	private int userCount;
	private int guestCount;
	private int startIndex;
	private int endIndex;
	/**
	 * Filled by parse and never cleared there, so parsing twice appends the members again; reset
	 * sets it to null.
	 */
	private ArrayList<RoomMember> users = new ArrayList<RoomMember>();

	public RoomMemParser(JSONObject json) {
		super(json);
	}

	public final int getUserCount() {
		return userCount;
	}

	public final int getGuestCount() {
		return guestCount;
	}

	/**
	 * 用户信息列表
	 */
	public final ArrayList<RoomMember> getUsers() {
		return users;
	}

	public final void parse() {
		userCount = getInt("userCount");
	    guestCount = getInt("guestCount");
		startIndex = getInt("startIndex");
		endIndex = getInt("endIndex");

		String userListStr = getString("userList");
		// A null userList only logs an error, and the counts read above are still kept.
		if (userListStr != null) {
			try {

				JSONArray userList = new JSONArray(userListStr);
				int len = userList.length();

				for (int i = 0; i < len; i++) {
					JSONObject guestInfo = null;
					// 用户信息
					RoomMember mem = new RoomMember();

					// A JSONException from any entry ends the loop, and the members already
					// appended stay in users.
					guestInfo = (JSONObject) userList.get(i);

					mem.setCityIdValue(guestInfo.optInt("city"));
					mem.setFollowCount(guestInfo.optInt("followCount"));
					mem.setFansCount(guestInfo.optInt("fansCount"));
					mem.setEarnTotal(guestInfo.optLong("earnTotal"));
					mem.setConsumeTotal(guestInfo.optLong("consumeTotal"));
					mem.setCityName(guestInfo.optString("cityName"));

					// The id is read as an int and widened to long.
					if (guestInfo.has("userId"))
						mem.setUserId((long) guestInfo.getInt("userId"));

					if (guestInfo.has("nickname"))
						mem.setNickname(guestInfo.getString("nickname"));

					if (guestInfo.has("portrait_path_128"))
						mem.setPortraitPath(guestInfo.getString("portrait_path_128"));

                    // An absent gender is stored as 1 rather than left unset.
                    if (guestInfo.has("gender")) {
                        mem.setGender(guestInfo.getInt("gender"));
                    } else {
                        mem.setGender(1);
                    }

					if (guestInfo.has("actorLevel"))
						mem.setActorLevel(guestInfo.getInt("actorLevel"));

					if (guestInfo.has("richLevel"))
						mem.setRichLevel(guestInfo.getInt("richLevel"));

                    if (guestInfo.has("isMys")) {
                        mem.setMys(guestInfo.getInt("isMys") == 1);
                    }

					if (guestInfo.has("platform")) {
						mem.platform = guestInfo.getInt("platform");
					}

					if (guestInfo.has("actorTag"))
						mem.setActorTag(guestInfo.getInt("actorTag"));
					if (guestInfo.has("propList")) {
						String idsStr = guestInfo.getString("propList");
						JSONArray idsJson = new JSONArray(idsStr);
						int idsLen = idsJson.length();
						DebugLog.logVerbose(TAG, "idsStr:" + idsStr);
						// Only ids 100001 and 100002 set the vip id, and 100001 has priority: both
						// [100002, 100001] and [100001, 100002] end with 100001.
						for (int j = 0; j < idsLen; j++) {
							int id = (Integer) idsJson.get(j);
							DebugLog.logInfo(TAG, "idx:" + j + ",id=" + id);
							DebugLog.logInfo(TAG, "mem.vipId:" + mem.getVipId());
							// 100002 不覆盖已有的 100001
							switch (id) {
							case 100002:
								if (mem.getVipId() != 100001) {
									mem.setVipId(id);
								}
								break;
							case 100001:
								mem.setVipId(id);
								break;
                                    default:
                                        break;
							}
						}
					}

					// userMedal is parsed first and userMedalList is appended to it; when neither
					// key exists, setMedals is not called.
					ArrayList<CategoryItem> medals = null;
					if (guestInfo.has("userMedal")) {
						String medalsStr = guestInfo.getString("userMedal");
						if (medalsStr != null) {
							medals = ResponseParser.parseMedals(medalsStr);
						}
					}
					if (guestInfo.has("userMedalList")) {
						String medalsStr = guestInfo.getString("userMedalList");
						if (medals == null) {
							medals = ResponseParser.parseMedals(medalsStr);
						} else {
							medals.addAll(ResponseParser.parseMedals(medalsStr));
						}
					}

					if (medals != null) {
						mem.setMedals(medals);
					}

                    if (guestInfo.has("identity")) {
                        mem.identity = guestInfo.getInt("identity");
                    }

					if (guestInfo.has("validId")) {
						String str = guestInfo.getString("validId");
						if (!TextUtils.isEmpty(str)) {
							JSONObject validIdJson = new JSONObject(str);
							if (validIdJson.has("id")) {
								mem.setLuckyId(validIdJson.getInt("id"));
							}

							if (validIdJson.has("idType")) {
								mem.setLuckyIdType(validIdJson.getInt("idType"));
							}

							if (validIdJson.has("isLight")) {
								mem.setLuckyFlag(validIdJson.getInt("isLight"));
							}

							if (validIdJson.has("newIdType")) {
								mem.setLuckyNewIdType(validIdJson.getInt("newIdType"));
							}
						}
					}

					// True whenever the key exists, whatever its value.
					mem.onLive = guestInfo.has("onLive");
					DebugLog.logInfo(TAG, "get mem->" + mem);
					users.add(mem);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			DebugLog.logError(TAG, "userListStr=null");
		}
	}

	/**
	 * Clears users, then sets it and json to null, so getUsers returns null afterwards and parse
	 * must not run again on this instance because it adds to users. guestCount, startIndex and
	 * endIndex keep their last values.
	 */
	public final void reset() {
		this.json = null;
		this.userCount = 0;
		if (users != null) {
			users.clear();
		}
		users = null;
	}
	
	

	public final int getStartIndex() {
		return startIndex;
	}
}
