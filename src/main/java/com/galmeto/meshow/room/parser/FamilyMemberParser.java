/*
 * Reads a family-membership response into state, grade, id and name fields exposed through
 * getters. A missing TagCode does not stop parsing, so the fields are still read and -1 is
 * returned. Every field is optional, and exceptions are only printed.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

public final class FamilyMemberParser extends JsonParser
{
	private int memberState;
	private int memberGrade;
	private int familyId;
	private String familyName;
	
	public final int getMemberState()
	{
		return memberState;
	}

	@Override
	public final int parse(String result)
	{
		int tag = -1;
		try
		{
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode == null) 
					tag = -1;
				else
					tag = Integer.parseInt(tagCode);

				// A non-zero TagCode returns before any field changes. For example "2" returns 2.
				if (tag != 0) return tag;
			}
			
			if (json.has("memberState")) {
				memberState = getInt("memberState");
			}
			
			if (json.has("memberGrade")) {
				memberGrade = getInt("memberGrade");
			}
			
			if (json.has("familyId")) {
				familyId = getInt("familyId");
			}
			
			if (json.has("familyName")) {
				familyName = getString("familyName");
			}
		} catch (Exception e) {
			// tag keeps its value here. It stays -1 if TagCode failed to parse, and stays 0 if a
			// later field read failed.
			e.printStackTrace();
		}
		return tag;
	}

	public final int getFamilyId() {
		return familyId;
	}

	@Override
	public final void reset()
	{
		// Only the parsed JSON is dropped. The member fields keep their last values.
		json = null;
	}

	public final String getFamilyName() {
		return familyName;
	}

	public final int getMemberGrade() {
		return memberGrade;
	}

}
