/*
 * Turns a JSON response into a list of TimeRange records plus a user id. parse reads TagCode first
 * and collects entries only when it is 0, skipping null slots and entries that lack utId. getGifts
 * exposes the list that parse appends to. reset drops both the parsed JSON and the list, so
 * getGifts returns null after it.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.TimeRange;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GiftParser extends JsonParser{
	private final String logTag = "GiftParser";
	private final String userIdKey  = "userId";
	private final String listKey = "list";
	private ArrayList<TimeRange> gifts = new ArrayList<TimeRange>();
	private long userId;

	@Override
	public void reset() {
		json = null;
		if (gifts != null) {
			gifts.clear();
			gifts = null;
		}
	}

	@Override
	public int parse(String jsonString) {
		DebugLog.logInfo(logTag, "jsonStr->" + jsonString);
		String resultTagCode = "TagCode";
        // Stays -1 when TagCode is empty, so a present but empty code counts as failure, not
        // success.
        int result = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has(resultTagCode)) {
				String tagCode = getString(resultTagCode);
				if (!TextUtils.isEmpty(tagCode)) 
					result = Integer.parseInt(tagCode);
				
				if (result == 0) {
					if (json.has(userIdKey)) {
						userId = json.getLong(userIdKey);
					}
					
					if (json.has(listKey)) {
						// The list is read as a string and parsed again, so a literal "null" value
						// is filtered out before a JSONArray is built.
						String list = json.getString(listKey);
						if (list != null && !"null".equals(list)) {
							try {
								JSONArray array = new JSONArray(list);
								int length = array.length();
								for (int i = 0; i < length; i++) {
									// Null slots and JSON null (whose toString is "null") are
									// skipped; any other non-object entry makes the cast throw,
									// and the inner catch then ends the loop, keeping the entries
									// already added and a result of 0.
									if(array.get(i) != null && !array.get(i).toString().equals("null")){
										JSONObject object = (JSONObject) array.get(i);
										TimeRange info = new TimeRange();
										// entries without a utId are skipped
										if (object.has("utId")) {
											// The utId value is stored as the start time, ticketId
											// as the end time and remainCount as the remaining
											// count.
											info.setStartTime(object.getLong("utId"));
											if (object.has("ticketId"))
												info.setEndTime(object.getLong("ticketId"));
											if (object.has("remainCount"))
												info.setRemainCount(object.getInt("remainCount"));
											gifts.add(info);
										}
									}								
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}	
			}else {
				result = -1;
			}
		}	catch (JSONException e) {
			e.printStackTrace();
			result = -1;
		}
			
		return result;
	}
	
	public ArrayList<TimeRange> getGifts(){
		return gifts;
	}


}
