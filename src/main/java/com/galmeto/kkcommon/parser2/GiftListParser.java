/*
 * Rebuilds the stock gift list from a giftList JSON array string. Each element becomes a StockGift
 * holding its id, name and count, with unit stored through setPicture, and only entries with a
 * positive count are kept. A non-empty array is handed to GiftCategoryManager.setStockGifts. After
 * that, every category and its gifts are logged.
 */
package com.galmeto.kkcommon.parser2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.DebugLog;

public class GiftListParser extends BaseParser {

	private static final String TAG = GiftListParser.class.getSimpleName();

	public GiftListParser(JSONObject json) {
		super(json);
	}

	public final void parseGifts() {
		// Without a giftList key nothing is parsed or logged.
		if(json.has("giftList")){
			String giftListString = getString("giftList");
            DebugLog.logInfo(TAG, "parseGift->" + giftListString);
            try {
				JSONArray jArray = new JSONArray(giftListString);
				int inlen = jArray.length();
				// An empty array never reaches setStockGifts, so the manager's stock gifts stay
				// unchanged.
				if(inlen > 0){
					ArrayList<Gift> giftList = new ArrayList<Gift>();
					for (int ins = 0; ins < inlen; ins++) {
						JSONObject giftInfo = (JSONObject) jArray.get(ins);
						DebugLog.logVerbose(TAG, "gift json:" + giftInfo.toString());

						long amount = 0;
						// A missing key leaves the StockGift default; a missing quantity means 0,
						// so that entry is dropped below.
						if(giftInfo.has("quantity") ){
							amount = giftInfo.getLong("quantity");
						}
						StockGift  stockGift = new StockGift();
						if(giftInfo.has("giftId")){
							stockGift.setId(giftInfo.getInt("giftId"));   
						}
						if(giftInfo.has("giftName")){
							stockGift.setName(giftInfo.getString("giftName"));   
						}
						if(giftInfo.has("unit")){
							stockGift.setPicture(giftInfo.getString("unit"));   
						}
						stockGift.setCount(amount);
						// Counts of 0 or below, such as a quantity of 0, are skipped.
						if(stockGift.getCount() > 0)
							giftList.add(stockGift);
					}
					GiftCategoryManager.getInstance().setStockGifts(giftList);
					giftList.clear();
				}
			}
			catch(Exception e)
			{
				// Any parse or cast failure stops the remaining elements before setStockGifts,
				// leaving the stock gifts unchanged; the category log below still runs.
				e.printStackTrace();
			}
			// The dump covers every category, not only the stock gifts just parsed.
			for(GiftCategory giftCategory :  GiftCategoryManager.getInstance().getCategories()){
				DebugLog.logInfo(TAG, "=====================GiftCategory["+giftCategory.getName() +":"+giftCategory.getId()+"]========================");
				for( Gift gift : giftCategory.getGifts()){
					DebugLog.logInfo(TAG, "get stockGift=>" + gift);
				}
			}
		}		
	}

}
