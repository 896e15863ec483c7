/*
 * Turns a conversation list into MsgSheet records. With TagCode 0 it reads total, pathPrefix and
 * each messageList entry. Each parse starts a fresh messages list, so getMessages reflects only
 * the latest call. total keeps its previous value when the code is nonzero. reset nulls the list
 * and zeroes total, after which getMessages returns null until the next parse.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.model.BaseRecord;

/**
 * Parses the chat conversation list into MsgSheet entries.
 */
public final class ChatMessageListParser extends JsonParser {

	private List<BaseRecord> messages;
	private int total;

	@Override
	public int parse(String jsonStr) {
		int parseRet = -1;
		// tagCode is returned on the normal path and from the catch. If TagCode is missing or
		// unparsable, the result is -1. If a failure happens while reading entries, the result is
		// 0 with the records added so far.
		int tagCode = -1;

		try {
			messages = new ArrayList<BaseRecord>();
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String retTagCode = getString("TagCode");
				if (retTagCode != null)
					tagCode = Integer.parseInt(retTagCode);
				if (tagCode == 0) {
					total = getInt("total");
					String pathPrefix = getString("pathPrefix");
					if (json.has("messageList")) {
						JSONArray msgListJsonArray = json
								.getJSONArray("messageList");
						for (int i = 0; i < msgListJsonArray.length(); i++) {
							JSONObject msgJsonObj = msgListJsonArray
									.getJSONObject(i);
							MsgSheet chatRecord = new MsgSheet();

							// entries with msgType 5 are skipped
							if (optInt(msgJsonObj, "msgType") != 5) {
								// Type 1 is a room entry: context gives the target id, roomname
								// gives the name and roomportrait_path_48 gives the picture. Every
								// other kept type uses portrait_path_48. An avatar is set only
								// when the path is non-empty, and it is prefixed with pathPrefix.
								if (optInt(msgJsonObj, "msgType") == 1) {
									chatRecord.setTargetId(optLong(
											msgJsonObj, "context"));
									chatRecord.setName(optString(
											msgJsonObj, "roomname"));
									if (msgJsonObj
											.has("roomportrait_path_48")) {
										if (!TextUtils
												.isEmpty(optString(
														msgJsonObj,
														"roomportrait_path_48")))
											chatRecord.setAvatar(pathPrefix
													+ optString(
															msgJsonObj,
															"roomportrait_path_48"));
									}
								} else {
									if (msgJsonObj
											.has("portrait_path_48")) {
										if (!TextUtils
												.isEmpty(optString(
														msgJsonObj,
														"portrait_path_48")))
											chatRecord.setAvatar(pathPrefix
													+ optString(
															msgJsonObj,
															"portrait_path_48"));
									}
								}
								// For every kept entry, the to field becomes the user id and
								// message becomes the signature.
								chatRecord.setUserId(optLong(msgJsonObj,
										"to"));
								chatRecord.setType(optInt(msgJsonObj,
										"msgType"));
								optLong(msgJsonObj, "target");
								chatRecord.setSignature(optString(msgJsonObj,
										"message"));
								chatRecord
										.setCreateTime(optLong(msgJsonObj,
												"msgtime"));
								chatRecord
										.setUnreadCount(optInt(msgJsonObj, "count"));
								messages.add(chatRecord);
							}
						}
					}
				}
				parseRet = tagCode;
			} else {
				parseRet = -1;
			}
		} catch (Exception e) {
			parseRet = tagCode;
			e.printStackTrace();
		}
		return parseRet;

	}

	public List<BaseRecord> getMessages() {
		return messages;
	}

	public int getTotal() {
		return total;
	}

	@Override
	public void reset() {
		if (messages != null)
			messages.clear();
		messages = null;
		total = 0;
	}

}
