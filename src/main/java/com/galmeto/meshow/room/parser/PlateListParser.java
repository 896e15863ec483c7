/*
 * Builds the list of home-page plates from plateList, keeping only types 1 to 3. Each plate is
 * filled into a RoomInfo through setters that do not match the keys read. Each plate gets a line
 * type from cdnState and a payload. For type 3 the payload is the first activity card it added to
 * the shared activityList. For CDN_HAVE plates it is the room list parsed with the response's
 * pathPrefix. Both lists accumulate across parse calls. reset clears and drops them, so getPlates
 * returns null afterwards.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;
import java.util.List;

import com.galmeto.kkcommon.model.ContactCard;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.model.RoomInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlateListParser extends JsonParser {
	private String TAG = PlateListParser.class.getName();

	private final String plateListKey = "plateList";
	private final String positionKey = "position";
	private final String typeKey = "type";
	private final String cdnStateKey = "cdnState";
	private final String resultKey = "result";
	private final String titleKey = "title";
	private final String subTitleKey = "subTitle";
	private final String idKey = "id";
	private final String roomTotalKey = "roomTotal";
	private final String cityKey = "city";
	private final String liveTotalKey = "liveTotal";
	// activity
	private final String activityIdKey = "activityId";
	private final String topMobileUrlKey = "topMobileURL";
	private final String activityUrlKey = "activityURL";
	private final String pathPrefixKey = "pathPrefix";

	private ArrayList<RoomInfo> plates;
	private List<ContactCard> activityList;

	public PlateListParser() {
		plates = new ArrayList<RoomInfo>();
		activityList = new ArrayList<ContactCard>();
	}

	@Override
	public final int parse(String jsonString) {
		DebugLog.logInfo(TAG, "jsonStr->" + jsonString);
		int rc = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					rc = Integer.parseInt(tagCode);
				} else {
					rc = -1;
				}
				if (0 == rc) {
					// get html path
					String pre = "";
					if (json.has(pathPrefixKey)) {
						pre = json.getString(pathPrefixKey);
					}

					// getJSONArray throws when plateList is missing, which returns -1 through the
					// catch.
					JSONArray mapJSONArray = json.getJSONArray(plateListKey);
					if (mapJSONArray != null && mapJSONArray.length() > 0) {
						for (int i = 0; i < mapJSONArray.length(); i++) {
							JSONObject mapJson = mapJSONArray.getJSONObject(i);

							RoomInfo roomInfo = new RoomInfo();
							int type = optInt(mapJson, typeKey);
							// Example: type 0 or 4 is skipped, while types 1, 2 and 3 go on.
							if (type > 3 || 0 >= type) {//只有1,2,3类型可显示
								continue;
							}

							// Key-to-setter mapping: position goes to room type, type to status,
							// id to mode, roomTotal to room id, liveTotal to viewer count and city
							// to URL.
							roomInfo.setRoomType(optInt(mapJson, positionKey));// 位置
																		// position
							roomInfo.setStatus(type);// 类型
							roomInfo.setTitle(optString(mapJson, titleKey));// 标题
							roomInfo.setNotice(optString(mapJson, subTitleKey));// 副标题
							roomInfo.setMode(optInt(mapJson, idKey));// ID
							roomInfo.setRoomId(optLong(mapJson, roomTotalKey));// 房间总数
							roomInfo.setViewerCount(optLong(mapJson, liveTotalKey));// 直播总数
							roomInfo.setUrl(optString(mapJson, cityKey));

							int cdnState = optInt(mapJson, cdnStateKey);
							// cdnState 0 gives API and 1 gives CDN_HAVE. 2 gives API for a user id
							// of 0 or less and CDN_NEED_GET otherwise. Any other value gives
							// CDN_NEED_GET.
							if (cdnState == 0) {
								roomInfo.setLineType(RoomInfo.LineType.API);
							} else if(cdnState == 1) {
								roomInfo.setLineType(RoomInfo.LineType.CDN_HAVE);
							}else if(cdnState == 2){
								if (AppState.getInstance().getUserId() <= 0) {
									roomInfo.setLineType(RoomInfo.LineType.API);
								}else{
									roomInfo.setLineType(RoomInfo.LineType.CDN_NEED_GET);
								}
							} else {
								roomInfo.setLineType(RoomInfo.LineType.CDN_NEED_GET);
							}
							
							// A type 3 plate with no result, or an empty one, is still added but
							// has no payload.
							if (type==3) {//活动
								if (mapJson.has(resultKey)) {
									JSONArray jsons = mapJson.getJSONArray(resultKey);
									if (jsons != null && jsons.length() > 0) {
										for (int j = 0; j < jsons.length(); j++) {
											JSONObject roomJson = (JSONObject) jsons.get(j);
											ContactCard card = new ContactCard();
											card.setType(optInt(roomJson, activityIdKey));// activityId
											card.setName(optString(roomJson, topMobileUrlKey));
											card.setAvatar(optString(roomJson,activityUrlKey));
											activityList.add(card);
										}

										// activityList is shared by all plates and by repeated
										// parse calls, so this plate's first card is the one
										// jsons.length() places from the end.
										if(activityList.size() > 0){
											roomInfo.setPayload(activityList.get(activityList.size() - jsons.length()));
										}
									}
								} 
							}else if(roomInfo.getLineType() == RoomInfo.LineType.CDN_HAVE) {
								// A CDN_HAVE plate whose room list parses to nothing is dropped.
								// Plates on other line types are added without a payload.
								ArrayList<RoomNode> rooms = ResponseParser
										.parseRoomList(
												optString(mapJson, resultKey),
												pre);
								if (rooms != null && rooms.size() > 0) {
									roomInfo.setPayload(rooms);
								} else {
									continue;
								}
							}
							// Plates keep response order, minus the skipped ones.
							plates.add(roomInfo);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			rc = -1;
		}
		return rc;
	}

	public final ArrayList<RoomInfo> getPlates() {
		return plates;
	}

	@Override
	public final void reset() {
		json = null;
		if (plates != null) {
			plates.clear();
		}
		plates = null;
		if (activityList != null) {
			activityList.clear();
		}
		activityList = null;
	}

}
