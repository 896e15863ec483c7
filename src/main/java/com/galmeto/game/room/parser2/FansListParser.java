/*
 * Parses a fans list response into RoomMember objects and records in status whether parsing
 * finished. parse walks each entry of the fansList array and fills three groups of fields:
 * counters from the entry itself, lucky-id data from its validId object (or a bare luckyId), and
 * profile fields from its nested userInfo object. It then keeps only members whose userId is above
 * zero. Results collect in the list returned by getFans, which parse never clears, so a second
 * call appends again.
 */
package com.galmeto.game.room.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.model.RoomMember;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FansListParser extends BaseParser {
	/**
	 * 是否成功
	 */
	public int status;

	private final String fansListKey = "fansList";
	private final String userInfoKey = "userInfo";

	private ArrayList<RoomMember> fans = new ArrayList<RoomMember>();

	public FansListParser(JSONObject json) {
		super(json);
	}

	/**
	 * 粉丝列表
	 */
	public final ArrayList<RoomMember> getFans() {
		return fans;
	}

	public final void parse() {
		// Stays -1 if any exception is thrown and becomes 0 once the loop completes, so a response
		// without fansList or with an empty array still ends with 0.
		status = -1;

		try {

			if (json.has(fansListKey)) {
				// getString also accepts an embedded array and returns its text, so fansList may
				// arrive either as a JSON array or as a string holding one.
				String strFansList = json.getString(fansListKey);
				JSONArray fansList = new JSONArray(strFansList);

				if (fansList.length() > 0) {
					for (int i = 0; i < fansList.length(); i++) {
						// A non-object entry throws here; the catch then sets status to -1, and
						// members added before it stay in fans.
						JSONObject tmpMemberJson = (JSONObject) fansList.get(i);

						RoomMember tmpMember = new RoomMember();

						tmpMember.setCityIdValue(tmpMemberJson.optInt("city"));
						tmpMember.setFollowingCount(tmpMemberJson.optInt("followCount"));
						tmpMember.setFansCount(tmpMemberJson.optInt("fansCount"));
						tmpMember.setEarnTotal(tmpMemberJson.optLong("earnTotal"));
						tmpMember.setConsumeTotal(tmpMemberJson.optLong("consumeTotal"));

                        if (tmpMemberJson.has("userId")) {
                            tmpMember.setUserId(tmpMemberJson.getLong("userId"));
                        }

						// luckyId is read only when validId is absent, so validId wins when both
						// are sent.
						if (tmpMemberJson.has("validId")) {
							String str = tmpMemberJson.getString("validId");
							if (!TextUtils.isEmpty(str)) {
								JSONObject jsonObj = new JSONObject(str);
                                if (jsonObj.has("id")) {
                                    tmpMember.setLuckyId(jsonObj.getInt("id"));
                                }

                                if (jsonObj.has("idType")) {
                                    tmpMember.setLuckyIdType(jsonObj.getInt("idType"));
                                }

								if (jsonObj.has("newIdType")) {
									tmpMember.setLuckyNewIdType(jsonObj.getInt("newIdType"));
								}

								if (jsonObj.has("isLight")) {
									tmpMember.setLuckyFlag(jsonObj.getInt("isLight"));
								}
							}
                        } else if (tmpMemberJson.has("luckyId")) {
                            tmpMember.setLuckyId(tmpMemberJson.getInt("luckyId"));
                        }

						// When present, totalConsume overwrites the consumeTotal value set above.
						if (tmpMemberJson.has("totalConsume")) {
							tmpMember.setConsumeTotal(tmpMemberJson.getLong("totalConsume"));
                        }

						
						if (tmpMemberJson.has(userInfoKey)) {
							String userInfoStr = tmpMemberJson.getString(userInfoKey);
							JSONObject tmpFansJson = new JSONObject(userInfoStr);

							if (tmpFansJson.has("portrait_path_128")) {
								tmpMember.setPortraitPath(tmpFansJson.getString("portrait_path_128"));
							}
							
							if (tmpFansJson.has("nickname")) {
								tmpMember.setNickname(tmpFansJson.getString("nickname"));
							}

							if (tmpFansJson.has("richLevel")) {
								tmpMember.setRichLevel(tmpFansJson.getInt("richLevel"));
							}

							// The gender default of 1 applies only when userInfo exists but lacks
							// gender; without userInfo, setGender is never called.
							if (tmpFansJson.has("gender")) {
                                tmpMember.setGender(tmpFansJson.getInt("gender"));
                            } else {
                                tmpMember.setGender(1);
                            }
						}

			            // Entries whose id is not above zero are dropped, e.g. an entry with
			            // userId 0 is skipped.
			            if (tmpMember.getUserId() > 0) {
			                fans.add(tmpMember);
			            }
					}
				}
			}
			status = 0;
				
		} catch (Exception e) {
			status = -1;
			e.printStackTrace();
		}
	}
}
