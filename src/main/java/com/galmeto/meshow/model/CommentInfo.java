package com.galmeto.meshow.model;

import com.galmeto.kkcommon.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's card: the profile, with the family medal the user wears (a JSON text with familyId and
 * medalTitle, or null).
 */
public class CommentInfo extends UserProfile {
	private String familyMedal;

	public CommentInfo() {
	}

	public CommentInfo(CommentInfo other) {
		setUserId(other.getUserId());
		setNickName(other.getNickName());
		familyMedal = other.familyMedal;
	}

	public String getFamilyMedal() {
		return familyMedal;
	}

	public void setFamilyMedal(String familyMedal) {
		this.familyMedal = familyMedal;
	}

	/** The card as JSON: userId, nickname and familyMedal. */
	public String serialize() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", getUserId());
			json.put("nickname", getNickName());
			if (familyMedal != null) {
				json.put("familyMedal", new JSONObject(familyMedal));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
