package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.shop.VipPrice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The VIP price list (10009001): vipList, one entry per kind (propId, propName) with its terms in
 * priceList (period in months, price in coins).
 */
public final class VipPriceParser extends JsonParser {
	private final ArrayList<VipPrice> prices = new ArrayList<VipPrice>();

	@Override
	public final int parse(final String result) {
		try {
			json = new JSONObject(result);
			int code = Integer.parseInt(json.getString("TagCode"));
			JSONArray list = json.optJSONArray("vipList");
			for (int i = 0; code == 0 && list != null && i < list.length(); i++) {
				JSONObject kind = list.getJSONObject(i);
				VipPrice price = new VipPrice();
				price.setType(kind.getInt("propId"));
				price.setName(kind.optString("propName"));
				JSONArray terms = kind.optJSONArray("priceList");
				for (int j = 0; terms != null && j < terms.length(); j++) {
					price.addTerm(terms.getJSONObject(j).getInt("period"), terms.getJSONObject(j).getInt("price"));
				}
				prices.add(price);
			}
			return code;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public final ArrayList<VipPrice> getPrices() {
		return prices;
	}

	public final void reset() {
		json = null;
		prices.clear();
	}
}
