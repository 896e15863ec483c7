/*
 * Reads a TagCode response. A zero code carries showmoney and any other code carries maxamount, so
 * each call fills only one of the two fields while the other keeps its earlier value. With no
 * TagCode, neither field changes and -1 is returned.
 */
package com.galmeto.game.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

/**
 * 爆表界面信息 解析类
 *
 */
public final class ShowMoneyParser extends JsonParser {

	private long showMoney;
	private int maxAmount;

	@Override
	public int parse(String content) {
		int parseCode = -1;
		try {
			json = new JSONObject(content);
			if (json.has("TagCode")) {
				String tag = json.getString("TagCode");
				if (tag != null) {
					parseCode = Integer.parseInt(tag);
				}
				if (parseCode != 0) {
					maxAmount = getInt("maxamount");
				} else {
					showMoney = getLong("showmoney");
				}
			}
		}catch (Exception e) {
            e.printStackTrace();
		}
		return parseCode;
	}

	public long getShowMoney() {
		return showMoney;
	}

	public int getMaxAmount() {
		return maxAmount;
	}

	@Override
	public void reset() {
		json = null;
	}

}
