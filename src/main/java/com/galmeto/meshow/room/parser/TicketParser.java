/*
 * Reads lucky, gold and silver ticket counts from a response with TagCode 0. Each positive count
 * becomes a RoomStatus built with 3, whose flags carry the ticket kind and whose role carries the
 * count. Entries are appended to props, which is created once with the instance and not cleared by
 * reset, so repeated parses add further entries. Any exception returns -1.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.RoomStatus;

public final class TicketParser extends JsonParser {

	private final String tag = "IdTicketParser";
	private int luckyTicketCount;
	private int goldTicketCount;
	private int silverTicketCount;
	private ArrayList<RoomStatus> props = new ArrayList<RoomStatus>();

	@Override
	public int parse(String jsonData) {
		int tagCode = -1;
		
		try {
			json = new JSONObject(jsonData);
			if (json.has("TagCode")) {
				String multiStr = json.getString("TagCode");
				if (multiStr != null)
					tagCode = Integer.parseInt(multiStr);
				if (tagCode == 0) {
					luckyTicketCount = getInt("luckyTicketCount");
					goldTicketCount = getInt("goldTicketCount");
					silverTicketCount = getInt("silverTicketCount");

					// A zero or negative count adds no entry, so counts 2, 0, 5 yield two entries
					// with flags 1 and 3.
					if (luckyTicketCount > 0) {
						RoomStatus prop = new RoomStatus(3);
						//幸运票内部表述为1，金票为2，银票为3
						prop.setFlags(1);
						prop.setRole(luckyTicketCount);
						props.add(prop);
					}

					if (goldTicketCount > 0) {
						RoomStatus prop = new RoomStatus(3);
						prop.setFlags(2);					
						prop.setRole(goldTicketCount);
						props.add(prop);
					}

					if (silverTicketCount > 0) {
						RoomStatus prop = new RoomStatus(3);
						prop.setFlags(3);					
						prop.setRole(silverTicketCount);
						props.add(prop);
					}

					if (props != null)
						DebugLog.logVerbose(tag,
								"get props size=>" + props.size());
					else
						DebugLog.logError(tag,
								"something is wrong and propList null");

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public ArrayList<RoomStatus> getProps() {
		return props;
	}
	public int getLuckyTicketCount(){
		return luckyTicketCount;
	}

	/**
	 * Only the stored JSON is dropped; the counts and props keep their values.
	 */
	@Override
	public void reset() {
		this.json = null;
	}
}
