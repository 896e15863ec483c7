/*
 * Reads the reward cost and the list of reward tiers from a response, storing the cost in AppState
 * as well as locally. Each rewardList entry becomes a RoomTag with rewardCount as its id and
 * rewardDes as its label. Rewards accumulate across calls until reset drops the list, after which
 * getRewards returns null.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;
import java.util.List;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.model.RoomTag;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RewardListParser extends JsonParser {

	private List<RoomTag> rewards = new ArrayList<RoomTag>();
	private final String rewardCostKey = "rewardCost";
	private final String rewardListKey = "rewardList";
	private final String rewardCountKey = "rewardCount";
	private final String rewardDesKey = "rewardDes";
	private int rewardCost = 0;

	public final int getRewardCost() {
		return rewardCost;
	}

	@Override
	public final int parse(String jsonString) {
		int rc = -1;

		// TagCode
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					rc = Integer.parseInt(tagCode);
				} else {
					rc = -1;
				}
				// A non-zero TagCode returns before any field is read. A missing TagCode skips
				// parsing and returns -1.
				if (0 != rc) {
					return rc;
				}

				// rewardCost is only read and pushed to AppState when rewardList is present.
				if (json.has(rewardListKey)) {
					rewardCost = getInt(rewardCostKey);
					AppState.getInstance().setRewardCost(rewardCost);
				}
				if (json.has(rewardListKey)) {
					JSONArray jsons = json.getJSONArray(rewardListKey);
					
					for (int i = 0; i < jsons.length(); i++) {
						RoomTag rewardInfo = new RoomTag();
						JSONObject roomJson = jsons.getJSONObject(i);
						if (roomJson.has(rewardCountKey))
							rewardInfo.setId(roomJson.getInt(rewardCountKey));
						if (roomJson.has(rewardDesKey))
							rewardInfo.setLabel(roomJson.getString(rewardDesKey));
						DebugLog.logInfo("RewardListParser", "rewardsParser count[" + i + "]="+rewardInfo.getId());
						DebugLog.logInfo("RewardListParser", "rewardsParser Des[" + i + "]="+rewardInfo.getLabel());
						rewards.add(rewardInfo);

					}

				}
			}
		} catch (Exception e) {
			// Any exception returns 103, keeping the rewards added before it.
			e.printStackTrace();
			rc = 103;
		}
		return rc;
	}

	public final List<RoomTag> getRewards() {
		return rewards;
	}

	@Override
	public final void reset() {
		rewards.clear();
		rewards = null;
	}
}
