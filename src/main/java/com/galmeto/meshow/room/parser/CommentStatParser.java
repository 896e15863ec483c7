/*
 * Reads a comment statistics response into comment and reward counters. An optional showMoney
 * value is pushed into the AppState singleton. parse returns the TagCode value, or 103 on any
 * exception.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.AppState;

import org.json.JSONObject;

public final class CommentStatParser extends JsonParser {
	
	@Override
	public final void reset() {
	}

	private int commentCount;
	private int rewardCount;

	private final String commentIdKey = "commentId";
	private final String rewardCountKey = "rewardCount";
	private final String commentCountKey = "commentCount";
	private final String showMoneyKey = "showMoney";
	
	public CommentStatParser(){
		
	}
	
	@Override
	public final int parse(String result) {
		int tag = -1;
		try {
			json = new JSONObject(result);
			if (!json.has("TagCode"))
				return tag;

			String tagCode = json.getString("TagCode");
			if (tagCode == null)
				tag = -1;
			else
				tag = Integer.parseInt(tagCode);

			if (tag != 0)
				return tag;
			// commentId, commentCount and rewardCount are all required. If one is missing the read
			// throws and parse returns 103, even though counters read before it keep their new
			// values.
			int commentId = json.getInt(commentIdKey);
			commentCount = json.getInt(commentCountKey);
			rewardCount = json.getInt(rewardCountKey);

			// tag is already 0 on this path, so the result is 0 whatever commentId is.
			if (commentId > 0)
				tag = 0;

			// showMoney is optional. When present, parsing updates the app-wide balance as a side
			// effect.
			if (json.has(showMoneyKey)){
				long mCurrMoneys = json.getLong(showMoneyKey);
				AppState.getInstance().setShowMoney(mCurrMoneys);
			}
		} catch (Exception e) {
			tag = 103;
			e.printStackTrace();
		}
		return tag;
	}

	/**
	 * @return the commentCount
	 */
	public final int getCommentCount() {
		return commentCount;
	}


	/**
	 * @return the rewardCount
	 */
	public final int getRewardCount() {
		return rewardCount;
	}

}
