/*
 * Parses a weekly gift ranking reply into GiftRankItem objects plus the caller's position. Items
 * are built only when TagCode is 0 and are appended to the current list, so a reset is needed
 * between replies. reset then drops the list, and getRankList returns null afterwards.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.model.GiftRankItem;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * 解析周星榜
 *
 */
public final class WeeklyGiftRankParser extends JsonParser {

    private final String rankListKey = "rankList";
    private final String positionKey = "position";
    /**
     * Kept from the previous reply when position is absent.
     */
    private int position;
    
	private ArrayList<GiftRankItem> rankList = new ArrayList<GiftRankItem>();
		
	private final String tag = "WeeklyGiftParser";
	
	@Override
	public final int parse(String jsonString) {
		int ret = -1;
		DebugLog.logInfo(tag, "jsonStr->" + jsonString);
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String str = json.getString("TagCode");
				ret = str != null ? Integer.parseInt(str) : -1;
				if (ret == 0) {
					if(json.has(positionKey))
						position = json.getInt(positionKey);
					
					// The list is fetched as text and parsed again into a JSONArray. A failure
					// inside the list stops the loop, keeps the items already added and leaves the
					// return code at 0.
					String rankStr = getString(rankListKey);
					if (rankStr != null) {
						try {
							JSONArray rankArray = new JSONArray(rankStr);
							int size = rankArray.length();
							for (int i = 0; i < size; i++) {
								if (rankArray.get(i) == null) continue;
								
								// JSON null entries turn into the text null and are skipped before
								// the cast.
								String value = rankArray.get(i).toString();
								if(value.equals("null"))continue;
								
								JSONObject item = (JSONObject) rankArray.get(i);
								GiftRankItem info = new GiftRankItem();
								// Entries without userId are dropped.
								if(!item.has("userId"))continue;
								
								// Every other field is copied only when present, so a missing key
								// leaves the GiftRankItem default in place.
								info.setUserId(item.getLong("userId"));
								if(item.has("giftId"))
									info.setGiftId(item.getInt("giftId"));
								
								if(item.has("giftName"))
									info.setGiftName(item.getString("giftName"));
								if(item.has("giftCount"))
									info.setCount(item.getInt("giftCount"));
								if(item.has("giftWorth"))
									info.setGiftWorth(item.getInt("giftWorth"));
								if(item.has("nickName"))
									info.setName(item.getString("nickName"));
								if(item.has("actorLevel"))
									info.setActorLevel(item.getInt("actorLevel"));
								if(item.has("giftPic"))
									info.setGiftIcon(item.getString("giftPic"));
								if(item.has("portrait_path_128"))
									info.setPortrait(item.getString("portrait_path_128"));
								if(item.has("onlineCount"))
									info.setOnlineCount(item.getInt("onlineCount"));
								if(item.has("liveType"))
									info.setLiveType(item.getInt("liveType"));
								if(item.has("roomSource"))
									info.setRoomSource(item.getInt("roomSource"));
								if(item.has("screenType"))
									info.setScreenType(item.getInt("screenType"));
								
								rankList.add(info);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure outside the list, such as a non-numeric TagCode, forces -1.
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}
	
	public final ArrayList<GiftRankItem> getRankList(){
		return rankList;
	}
	
	public final int getPosition(){
		return position;
	}

	@Override
	public final void reset() {
		json = null;
		if (rankList != null){
			rankList.clear();
		}
		rankList = null;
		
	}

}
