package com.galmeto.meshow.model;

import org.json.JSONObject;

/**
 * The family medal of a user: which family's medal is worn, and its title. parse reads it from a
 * serialized user card; a card without a medal gives familyId 0.
 */
public class FamilyInfo {
	private long userId;
	private int familyId;
	private String medalTitle;

	public static FamilyInfo parse(String card) {
		FamilyInfo info = new FamilyInfo();
		try {
			JSONObject json = new JSONObject(card);
			info.userId = json.optLong("userId");
			JSONObject medal = json.optJSONObject("familyMedal");
			if (medal != null) {
				info.familyId = medal.optInt("familyId");
				info.medalTitle = medal.optString("medalTitle", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public long getUserId() {
		return userId;
	}

	public int getFamilyId() {
		return familyId;
	}

	public String getMedalTitle() {
		return medalTitle;
	}
}
