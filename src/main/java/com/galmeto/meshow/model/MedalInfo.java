package com.galmeto.meshow.model;

import org.json.JSONObject;

/**
 * A family medal that a user wears, read from its JSON text: the family's id and the medal's
 * title (its name).
 */
public class MedalInfo {
	private int familyId;
	private String name;

	/** Null for no text, text that is not a medal, or a medal of no family. */
	public static MedalInfo parse(String medal) {
		if (medal == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(medal);
			MedalInfo info = new MedalInfo();
			info.familyId = json.optInt("familyId");
			info.name = json.optString("medalTitle", null);
			return info.familyId == 0 ? null : info;
		} catch (Exception e) {
			return null;
		}
	}

	public int getFamilyId() {
		return familyId;
	}

	public String getName() {
		return name;
	}
}
