/*
 * Fills gifts from the JSON and sets result to 0 on success or -1 on failure. A missing "giftList"
 * key still counts as success and leaves an empty list.
 */
package com.galmeto.meshow.room.parser2;

import java.util.ArrayList;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the gifts listed under "giftList" into the room's Gift items.
 */
public final class RedPacketGiftParser extends BaseParser
{
	private final String tagName = "RedPacketGfitParser";
	private ArrayList<Gift> gifts;
	/**
	 * Holds -1 while parsing or after an exception and 0 once parse completes, so read it only
	 * after parse.
	 */
	public int result;
	
	private final String giftListKey = "giftList";
	private final String giftIdKey = "giftId";
	private final String giftNameKey = "giftName";
	private final String priceKey = "price";
	

	public RedPacketGiftParser(JSONObject json) {
		super(json);
		gifts = new ArrayList<Gift>();
	}
	
	public final ArrayList<Gift> getGifts() {
		return gifts;
	}

	public final void parse() {
		result = -1;
		try
		{
			if (json.has(giftListKey))
			{

				// The list arrives as a string, which is then parsed again into an array.
				String giftList = json.getString(giftListKey);
				Gift notice;
				JSONArray giftsArray = new JSONArray(giftList);
				DebugLog.logInfo(tagName, "RedPacket GfitParser = " + giftsArray);
				if (giftsArray.length() > 0) {
					for (int i = 0; i < giftsArray.length(); i++) {
						JSONObject  gift= (JSONObject)giftsArray.get(i);
						notice = new Gift();
						// Each gift key is optional; a missing one leaves that Gift field at its
						// default.
						if(gift.has(giftIdKey)) {
							notice.setId(gift.getInt(giftIdKey));
						}
						if(gift.has(giftNameKey)) {
							notice.setName(gift.getString(giftNameKey));
						}
						if(gift.has(priceKey)) {
							notice.setPrice(gift.getInt(priceKey));
						}
						gifts.add(notice);
					}
				}
			}
			result = 0;
		} catch (Exception e)
		{
			// Gifts added before the exception stay in the list.
			e.printStackTrace();
			result = -1;
		}
		
	}
	
	/**
	 * After this, a later parse hits the null json inside its try and ends with result -1.
	 */
	public final void clear() {
		json = null;
	}
	
}
