/*
 * Parses a merchant order response into a GiftResourceUrls holder, using its URL fields to carry
 * the order values. A new holder is made on every call, so getOrder returns an empty one when
 * TagCode is not 0. In that case only maxamount is read, if present.
 */
package com.galmeto.game.room.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.game.room.giftdata.GiftResourceUrls;
import com.galmeto.kkcommon.parser.JsonParser;

public final class MerchantOrderParser extends JsonParser {

	private GiftResourceUrls merchantOrder;
	private int maxAmount;

	public final int getMaxAmount() {
		return maxAmount;
	}
	
	@Override
	public final int parse(String jsonStr) {
		int tagCode = -1;
		String tag;
		try {
			merchantOrder = new GiftResourceUrls();
			JSONObject obj = new JSONObject(jsonStr);
			if (obj.has("TagCode")) {
				tag = obj.getString("TagCode");
				if (tag != null) {
					tagCode = Integer.parseInt(tag);

				}
				if (tagCode == 0) {
					// Each order value goes to a holder field: merchantName to thumbUrl,
					// merchantId to bigUrl, and so on through merchantPublicCert to lottieUrl. Any
					// missing key throws a JSONException.
					merchantOrder.setThumbUrl(obj.getString("merchantName"));
					merchantOrder.setBigUrl(obj.getString("merchantId"));
					merchantOrder.setEffectUrl(obj.getString("merchantOrderId"));
					merchantOrder.setEffectTag(obj.getString("merchantOrderTime"));
					merchantOrder.setAnimUrl(obj.getString("merchantOrderAmt"));
					merchantOrder.setBadgeUrl(obj.getString("merchantOrderDesc"));
					merchantOrder.setComboUrl(obj.getString("transTimeout"));
					merchantOrder.setIconUrl(obj.getString("callback"));
					merchantOrder.setPreviewUrl(obj.getString("sign"));
					merchantOrder.setLottieUrl(obj.getString("merchantPublicCert"));
					tagCode = 0;
				} else if (obj.has("maxamount")) {// 单笔最大金额
					maxAmount = obj.getInt("maxamount");
				}

			}
		} catch (JSONException e) {
			// Any JSONException, including one from a missing order field, is reported as 103.
			tagCode = 103;
			e.printStackTrace();
		}
		return tagCode;
	}

	public final GiftResourceUrls getOrder(){
		return merchantOrder;
	}

	@Override
	public final void reset() {
		merchantOrder = null;
	}
}
