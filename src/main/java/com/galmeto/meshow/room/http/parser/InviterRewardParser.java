package com.galmeto.meshow.room.http.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

/**
 * Reads the reward of an invite code (40000007).
 */
public final class InviterRewardParser extends JsonParser {

	private int rewardType;
	private int rewardAmount;
	private long inviterId;
	private String inviterName;
	private String rewardDesc;
	private String rewardIcon;

	@Override
	public final int parse(String jsonStr) {
		int tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			tagCode = Integer.parseInt(json.getString("TagCode"));
			if (tagCode == 0) {
				rewardType = getInt("rewardType");
				rewardAmount = getInt("rewardAmount");
				inviterId = getLong("inviterId");
				inviterName = getString("inviterName");
				rewardDesc = getString("rewardDesc");
				rewardIcon = getString("rewardIcon");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}

	public final int getRewardType() {
		return rewardType;
	}

	public final int getRewardAmount() {
		return rewardAmount;
	}

	public final long getInviterId() {
		return inviterId;
	}

	public final String getInviterName() {
		return inviterName;
	}

	public final String getRewardDesc() {
		return rewardDesc;
	}

	public final String getRewardIcon() {
		return rewardIcon;
	}

	@Override
	public final void reset() {
		json = null;
	}
}
