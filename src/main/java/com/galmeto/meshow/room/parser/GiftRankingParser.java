/*
 * Parses a gift ranking response into GiftRankItem objects collected in a list that getRankings
 * returns. The rankingType given to the constructor picks the cut-off applied to each item, and
 * only a TagCode of 0 leads to reading userGiftRankingList. Items are appended to the list, so
 * repeated parses without reset add up.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.model.GiftRankItem;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns gift ranking entries into GiftRankItem objects and keeps only those whose rank is within a
 * limit picked by rankingType.
 */
public final class GiftRankingParser extends JsonParser {
	private final String tag = "RoomStarParser";
	private final String rankingListKey = "userGiftRankingList";
	/**
	 * Cut-off for any rankingType other than 2; extendedLimit applies only when rankingType is 2.
	 */
	private final int defaultLimit = 20;
	private final int extendedLimit = 100;
	private ArrayList<GiftRankItem> rankings = new ArrayList<GiftRankItem>();
	private int rankingType;
	
	public GiftRankingParser(int rankingType) {
		this.rankingType = rankingType;
	}

	@Override
	public final int parse(final String result) {
		int errorCode = -1;
		DebugLog.logInfo(tag, "jsonStr->" + result);
		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String sTagCode = json.getString("TagCode");
				errorCode = (sTagCode != null) ? Integer.parseInt(sTagCode)
						: -1;
				if (errorCode == 0) {
					String sRanking = getString(rankingListKey);
					if (sRanking != null) {
						try {
							JSONArray jRankingArray = new JSONArray(sRanking);
							for (int i = 0, j = jRankingArray.length(); i < j; i++) {
								JSONObject ranking;
								// A JSON null element has the string form "null" and is skipped
								// rather than cast to JSONObject.
								if (jRankingArray.get(i) == null
										|| jRankingArray.get(i).toString()
												.equals("null")) {
									continue;
								} else {
									ranking = (JSONObject) jRankingArray.get(i);
								}
								// Each present key sets one field; an absent key leaves that field
								// of the new item at its default.
								GiftRankItem mi = new GiftRankItem();
								if (ranking.has("userId")) {
									mi.setUserId(ranking.getLong("userId"));
								}
								if (ranking.has("giftId")) {
									mi.setGiftId(ranking.getInt("giftId"));
								}
								if (ranking.has("giftName")) {
									mi.setGiftName(ranking.getString("giftName"));
								}
								if (ranking.has("giftLevel")) {
									mi.setGiftLevel(ranking.getInt("giftLevel"));
								}
								if (ranking.has("total")) {
									mi.setCount(ranking.getInt("total"));
								}

								if (ranking.has("ranking")) {
									mi.setRanking(ranking.getInt("ranking"));
								}
								if(ranking.has("needMore")){
									mi.setNeedMore(ranking.getInt("needMore"));
								}
								if(ranking.has("androidIcon")){
									mi.setGiftIcon(ranking.getString("androidIcon"));
								}

                                // Example: an item with ranking 50 is kept when rankingType is 2
                                // (50 <= 100) but dropped for type 1 (50 > 20); ranking 20 passes
                                // both cut-offs.
                                if(rankingType == 2){
                                    if (mi.getRanking() <= extendedLimit) {
                                        rankings.add(mi);
                                    }
                                } else if (mi.getRanking() <= defaultLimit) {
                                    rankings.add(mi);
                                }
							}
						} catch (Exception e) {
							// A bad element ends the loop here; items already added remain in the
							// list and the TagCode is still returned.
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = -1;
		}
		return errorCode;
	}

	public final ArrayList<GiftRankItem> getRankings() {
		return rankings;
	}

	@Override
	public final void reset() {
		// The list is cleared and then dropped, so getRankings returns null after reset.
		this.json = null;
		if (rankings != null) {
			rankings.clear();
		}
		rankings = null;
	}
}
