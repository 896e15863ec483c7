/*
 * Parses one page of received gifts. Paging numbers come from top-level keys. Each element of
 * rsvGiftList becomes a GiftRecord appended to giftList. parseFields must run before the getters.
 * The list is never cleared, so a second call appends the same records again. GiftRecord.toString
 * formats one record for display.
 */
package com.galmeto.kkplugin.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkplugin.util.PluginUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListParser extends BaseParser {
	private static final String TAG = GiftListParser.class.getSimpleName();

	int giftCount;
	int pageIndex;
	int pageTotal;
	/**
	 * getGiftList returns this list itself, so changes made by a caller show up in the parser.
	 */
	List<GiftRecord> giftList = new ArrayList<GiftRecord>();

	public GiftListParser(JSONObject json) {
		super(json);
	}

	public final void parseFields() {
		try {
			if (json.has("giftCount"))
				giftCount = json.getInt("giftCount");
			if (json.has("pageIndex"))
				pageIndex = json.getInt("pageIndex");
			if (json.has("pageTotal"))
				pageTotal = json.getInt("pageTotal");
			if (json.has("rsvGiftList")) {
				// The list is read as text and parsed again with new JSONArray, so the value must
				// be valid JSON array text.
				String giftlist = getString("rsvGiftList");
				try {
					JSONArray jsonarr = new JSONArray(giftlist);
					for (int i = 0, len = jsonarr.length(); i < len; i++) {
						// An element that is not an object throws ClassCastException. The inner
						// catch handles only JSONException, so that one is swallowed silently by
						// the outer catch. Records added before it stay in the list.
						JSONObject giftrecord = (JSONObject) jsonarr.get(i);
						GiftRecord gift = new GiftRecord();
						if (giftrecord.has("nickname"))
							gift.nickname = giftrecord.getString("nickname");
						if (giftrecord.has("dNickname"))
							gift.targetNickname = giftrecord
									.getString("dNickname");
						if (giftrecord.has("giftId"))
							gift.giftId = giftrecord.getLong("giftId");
						if (giftrecord.has("giftName"))
							gift.giftName = giftrecord.getString("giftName");
						if (giftrecord.has("unit"))
							gift.unit = giftrecord.getString("unit");
						if (giftrecord.has("time"))
							gift.time = giftrecord.getLong("time");
						if (giftrecord.has("count"))
							gift.count = giftrecord.getInt("count");
						if (giftrecord.has("sendPrice"))
							gift.sendPrice = giftrecord.getLong("sendPrice");
						giftList.add(gift);
					}
				} catch (JSONException e) {
					// A malformed element stops the loop here; records already appended remain.
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}
	
	public final int getPageIndex() {
		return pageIndex;
	}

	public final int getPageTotal() {
		return pageTotal;
	}

	public final List<GiftRecord> getGiftList() {
		return giftList;
	}
	
	public final class GiftRecord {
	  public String nickname;
	  public String targetNickname;
	  public long giftId;
	  public String giftName;
	  public String unit;
	  public long time;
	  public int count;
	  public long sendPrice;
	  
	  @Override
	  public final String toString() {
	   // Names over 4 characters are replaced by PluginUtil.abbreviate's result and stored back
	   // into the fields, so later calls work on the shortened text. Count and unit are joined
	   // without a space: count 5 with unit "x" gives "5x".
	   if(nickname != null && nickname.length()>4)
	   {
	    nickname = PluginUtil.abbreviate(nickname);
	   }
	   if( giftName != null && giftName.length() > 4)
	   {
		   giftName = PluginUtil.abbreviate(giftName);
	   }
	   return nickname+" "+giftName+" "+count+unit;
	  }
	 }
}
