/*
 * Reads a direction and a from/to pair of item indices from the JSON.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItemChangeParser extends BaseParser {
	private final String directionKey = "direction";
	private final String changeItemIndexKey = "changeItemIndex";
	private final String changeToItemIndexKey = "changeToItemIndex";
	
	private int direction = 0;
	private int changeItemIndex = -1;
	private int changeToItemIndex = -1;
	
	public ItemChangeParser(JSONObject json) {
		super(json);
	}

	public final void parse() {
		// Direction is read only when present, so it stays 0 for a missing key or null JSON; an
		// unreadable value is printed and also leaves 0.
		if(json != null && json.has(directionKey)) {
			try {
				direction = json.getInt(directionKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Both indices are assigned every time, so their -1 starting values only show before parse
		// runs.
		changeItemIndex = getInt(changeItemIndexKey);
		changeToItemIndex = getInt(changeToItemIndexKey);
	}

	public final int getDirection() {
		return direction;
	}

	public final int getChangeItemIndex() {
		return changeItemIndex;
	}

	public final int getChangeToItemIndex() {
		return changeToItemIndex;
	}
}
