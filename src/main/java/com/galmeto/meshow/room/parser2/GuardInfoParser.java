/*
 * Builds a NewsInfo from guard fields only when the JSON carries a "guardInfo" key; otherwise
 * getGuardInfo stays null. The NewsInfo slots hold the guard id, name, level, car id, car URL and
 * icon paths.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.meshow.area.NewsInfo;

import org.json.JSONObject;

public final class GuardInfoParser extends BaseParser {

	 
	NewsInfo guardInfo;
	private final String tagName = "GuardInfoParser";
	
	public GuardInfoParser(JSONObject json) {
		super(json);
	}
	
	public final NewsInfo getGuardInfo() {
		return guardInfo;
	}

	public final void parse() {
		try {
			if (json.has("guardInfo")) {
				// The optional prefix goes in front of the car URL and both icon paths, e.g.
				// prefix "/p/" and guardCarUrl "c.png" give "/p/c.png".
				String guardCarPrefix = "";
				if (json.has("pathPrefix"))
					guardCarPrefix = getString("pathPrefix");
				guardInfo = new NewsInfo();
				guardInfo.setId(getInt("guardId"));
				guardInfo.setTitle(getString("guardName"));
				guardInfo.setTotal(getInt("guardLevel"));
				guardInfo.setCount(getInt("guardCarId"));
				guardInfo.setSummary(guardCarPrefix + getString("guardCarUrl"));
				if (json.has("guardIcon")) {
					// guardIcon holds a JSON object as a string; its "phone" entry fills the
					// subtitle and its "web" entry the author.
					JSONObject guardIconAddress = new JSONObject(
							getString("guardIcon"));
					if (guardIconAddress.has("phone"))
						guardInfo
								.setSubtitle(guardCarPrefix
										+ guardIconAddress.getString("phone"));
					if (guardIconAddress.has("web"))
						guardInfo.setAuthor(guardCarPrefix
								+ guardIconAddress.getString("web"));
				}
			}
		} catch (Exception e) {
			// An exception leaves guardInfo partly filled, keeping the setters that already ran.
			e.printStackTrace();
		}
	}
	
	/**
	 * After this, parse fails on the first json.has call inside its try and leaves guardInfo
	 * unchanged.
	 */
	public final void clear() {
		json = null;
	}
}
