/*
 * Pulls car, VIP and money grant fields from a response into private fields that the getters read.
 * A non-zero TagCode returns at once with no fields touched. A missing TagCode still lets every
 * present field be read, and -1 is returned.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

public final class CarVipParser extends JsonParser {

	private String car;
	private int carTime;
	private String vip;
	private int vipTime;
	private String money;
	private String moneyInviter;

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
				if (0 != rc) {
					return rc;
				}
			}
			// Each field is read only when its key is present, so an absent key keeps the value
			// from an earlier parse on this instance.
			if (json.has("getCar")) {
				car = getString("getCar");
			}
			if (json.has("getCarTime")) {
				carTime = getInt("getCarTime");
			}
			if (json.has("getVip")) {
				vip = getString("getVip");
			}
			if (json.has("getVipTime")) {
				vipTime = getInt("getVipTime");
			}

			if (json.has("getMoney")) {
				money = getString("getMoney");
			}

			if (json.has("getMoneyInviter")) {
				moneyInviter = getString("getMoneyInviter");
			}

		} catch (Exception e) {
			// rc keeps whatever it held when the exception hit, so 0 can come back with only some
			// fields set.
			e.printStackTrace();
		}
		return rc;
	}

	public final String getCar() {
		return car;
	}

	public final int getCarTime() {
		return carTime;
	}

	@Override
	public final void reset() {
		json = null;
	}

	public final String getVip() {
		return vip;
	}

	public final int getVipTime() {
		return vipTime;
	}

	public final String getMoney() {
		return money;
	}

	public final String getMoneyInviter() {
		return moneyInviter;
	}
}
