/*
 * Builds a list of MsgSheet records and a total count from a message history response. Each parse
 * starts a fresh list and reads total and pathPrefix once. It then sets each record's image URL
 * and content by msgType, and type 3 messages aimed at the current AppState user get a text
 * substitution. It returns 0 on success, otherwise the TagCode or -1.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageHistoryParser extends JsonParser {

	private int total;
	private List<BaseRecord> messages;
	
	@Override
	public void reset() {
		if (null != messages) {
			messages.clear();
		}
        messages = null;
		total = 0;
	}

	@Override
	public int parse(String jsonString) {

		// Starts at 0 because success means leaving it untouched; only the failure branches
		// overwrite it.
		int result = 0;
		int tagCode = -1;
		String resultTagCode = "TagCode";

		try {
			// Created before the JSON is read, so after any parse getMessages returns a list,
			// empty when TagCode is nonzero or parsing throws early.
			messages = new ArrayList<BaseRecord>();
			json = new JSONObject(jsonString);
			if (json.has(resultTagCode)) {
				String tagCodeString = getString(resultTagCode);
				if (tagCodeString != null) {
					tagCode = Integer.parseInt(tagCodeString);
				}
				if (tagCode == 0) {
					total = getInt("total");
					// Prepended to each relative portrait path below.
					String pathPrefix = getString("pathPrefix");

					if (json.has("messageList")) {
						JSONArray jsonArray = json.getJSONArray("messageList");
						JSONObject jsonObject;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							MsgSheet msgRecord = new MsgSheet();

							// Type 1 entries take their context id, title and image from the room
							// fields; all other types use the sender's portrait.
							if (optInt(jsonObject, "msgType") == 1) {
								msgRecord.setContextId(optLong(jsonObject, "context"));
								
								msgRecord.setTitle(
										optString(jsonObject, "roomname"));
								
								if(jsonObject.has("roomportrait_path_48") && 
										!TextUtils.isEmpty(optString(jsonObject, "roomportrait_path_48"))){
									msgRecord.setImageUrl(pathPrefix + optString(jsonObject, "roomportrait_path_48"));
								}
							} else {
								if(jsonObject.has("portrait_path_48") &&
										!TextUtils.isEmpty(optString(jsonObject, "portrait_path_48"))){
									msgRecord.setImageUrl(pathPrefix + optString(jsonObject, "portrait_path_48"));
								}
							}
							msgRecord.setOwnerId(Long.valueOf(optLong(jsonObject, "to")));

							msgRecord.setMsgType(optInt(jsonObject, "msgType"));

							long target = optLong(jsonObject, "target");
							String msg = optString(jsonObject, "message");
							// For type 3, a positive target with non-empty text joins nickname and
							// text with a space, swapping the first AppState match when the target
							// is the current user. Otherwise the two join with a full-width colon,
							// so "Ann" and "hi" give "Ann：hi".
							if (msgRecord.getMsgType() == 3) {

								if (target > 0 && !TextUtils.isEmpty(msg)) {
									if (target == AppState.getInstance().getUserId()) {

                                        String message = CommonUtil.replaceFirstMatch(msg,
                                                AppState.getInstance().getMatchText(), AppState.getInstance().getReplacementText());
										
										msgRecord.setContent(
												optString(jsonObject, "nickname") + " " + message);
									} else {
										
										msgRecord.setContent(
												optString(jsonObject, "nickname") + " " + msg);
									}
								} else {
									
									msgRecord.setContent(
											optString(jsonObject, "nickname") + "：" + msg);
								}
							} else {
								msgRecord.setContent(optString(jsonObject, "message"));
							}

							msgRecord.setTime(Long.valueOf(optLong(jsonObject, "msgtime")));

							msgRecord.setUnreadCount(optInt(jsonObject, "count"));

							messages.add(msgRecord);
						}
						
					}
				} else {
					result = tagCode;
				}
			} else {
				result = -1;
			}
		} catch (Exception e) {
			// Returns the code seen so far: a failure before TagCode is read gives -1, while a
			// failure inside the list gives 0 and keeps the records added before it.
			result = tagCode;
            e.printStackTrace();
        }
		
		return result;
	}

	
	public final List<BaseRecord> getMessages(){
		return messages;
	}
	
	public final int getTotal(){
		return total;
	}
}
