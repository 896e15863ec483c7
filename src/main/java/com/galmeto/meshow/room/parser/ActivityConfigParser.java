/*
 * Turns a server JSON reply into a ConfigBundle of five lists: activity entries, grade ranges,
 * medal tiers, gift packages with their gift items, and payment modes. parse reads TagCode first,
 * and only a TagCode of 0 fills the lists. The bundle is rebuilt from them on every run that gets
 * past the TagCode check, so getActivityConfig reflects the last such run. The two static helpers
 * give each field a default of 0 or "", so a missing key never aborts an entry. reset drops only
 * the inherited json object, and the last bundle stays readable.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.bean.GiftBean;
import com.galmeto.kkcommon.bean.ItemBean;
import com.galmeto.kkcommon.bean.ListResultBean;
import com.galmeto.kkcommon.bean.RoomBean;
import com.galmeto.kkcommon.bean.UserBean;
import com.galmeto.kkcommon.config.ConfigBundle;
import com.galmeto.kkcommon.model.ContactCard;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.room.ResourceIds;

public final class ActivityConfigParser extends JsonParser {

	private ConfigBundle activityConfig;

	/**
	 * Returns 0 when j is null, the key is absent, or the value can't be read as an int; the
	 * JSONException is printed and swallowed so one bad field doesn't stop the entry.
	 */
	private static int getIntValue(String key, JSONObject j) {
		int v = 0;
		if (j != null && j.has(key)) {
			try {
				v = j.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return v;
	}

	/**
	 * Same pattern for strings, defaulting to "" and catching any Exception rather than only
	 * JSONException.
	 */
	private static String getStringValue(String key, JSONObject j) {
		String v = "";
		if (j != null && j.has(key)) {
			try {
				v = j.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return v;
	}

	@Override
	public final int parse(String jsonStr) {
		// The lists are created fresh on each call, so a new bundle never carries entries from an
		// earlier parse.
		ArrayList<ContactCard> activityBeans = new ArrayList<ContactCard>(); // Activity
																				// Config
		ArrayList<RoomBean> roomBeans = new ArrayList<RoomBean>(); // Level
																	// Config
		ArrayList<ListResultBean> packageConfig = new ArrayList<ListResultBean>(); // Package
																					// Config
		ArrayList<GiftBean> payments = new ArrayList<GiftBean>(); // Payment
																	// Config
		ArrayList<UserBean> medalBeans = new ArrayList<UserBean>(); // Medal
																	// Config
		try {
			json = new JSONObject(jsonStr);
			// If TagCode is absent, tagCode stays -1 and every section is skipped; a bundle of
			// five empty lists is still stored and -1 is returned.
			int tagCode = -1;
			if (json.has("TagCode")) {
				String temp = json.getString("TagCode");
				if (temp != null) {
					tagCode = Integer.parseInt(temp);
				}
				// A non-zero TagCode returns at once without touching activityConfig, so the
				// previous bundle stays in place.
				if (tagCode != 0) {
					return tagCode;
				}

				if (json.has("activityConfigs")) {
					JSONArray list = json.getJSONArray("activityConfigs");
					int count = list.length();
					for (int i = 0; i < count; ++i) {
						// An element that isn't an object throws ClassCastException here, which
						// lands in the outer catch and returns -1 with the bundle unchanged.
						JSONObject item = (JSONObject) list.get(i);
						ContactCard contact = new ContactCard();
						contact.setType(getIntValue("activityId", item));
						contact.setAvatar(getStringValue("activityURL", item));
						contact.setLevel(getIntValue("isFirstCharge", item));
						contact.setName(getStringValue("topURL", item));
						activityBeans.add(contact);
					}
				}

				if (json.has("gradeConfigs")) {
					JSONArray list = json.getJSONArray("gradeConfigs");
					int count = list.length();
					for (int i = 0; i < count; ++i) {
						JSONObject v = list.getJSONObject(i);
						RoomBean u = new RoomBean();
						u.type = getIntValue("minGrade", v);
						u.id = getIntValue("maxGrade", v);
						u.name = getStringValue("gradeTip", v);
						if (!TextUtils.isEmpty(u.name)) {
							// Newlines in the tip are flattened to spaces, e.g. "a\nb" becomes "a
							// b".
							u.name = u.name.replace('\n', ' ');
						}
						u.status = getIntValue("rate", v);
						// Only the last grade entry gets enabled set; with three entries only
						// index 2 does, and an empty array flags none.
						if (i == count - 1) {
							u.enabled = true;
						}
						roomBeans.add(u);
					}
				}

				if (json.has("medalConfigs")) {
					JSONArray list = json.getJSONArray("medalConfigs");
					int count = list.length();
					for (int i = 0; i < count; ++i) {
						JSONObject v = list.getJSONObject(i);
						UserBean user = new UserBean();
						user.id = getIntValue("minAmount", v);
						user.level = getIntValue("maxAmount", v);
						user.nickname = getStringValue("medalTitle", v);
						user.score = getIntValue("medalLevel", v);
						user.avatar = getStringValue("medalIcon", v);
						// The same last-entry rule as for grades, applied to vip.
						if (i == count - 1) {
							user.vip = true;
						}
						medalBeans.add(user);
					}
				}

				if (json.has("packageConfigs")) {
					JSONArray packagesArray = json.getJSONArray("packageConfigs");

					for (int iPackage = 0; iPackage < packagesArray.length(); ++iPackage) {
						JSONObject p = packagesArray.getJSONObject(iPackage);
						ListResultBean info = new ListResultBean();
						info.total = getIntValue("minAmount", p);
						info.page = getIntValue("maxAmount", p);
						info.pageSize = getIntValue("packageId", p);
						info.message = getStringValue("packageNotice", p);
						info.code = getIntValue("packageWorth", p);
						// length() is re-read on each pass, and only the last package gets hasMore
						// set.
						if (iPackage == packagesArray.length() - 1) {
							info.hasMore = true;
						}
						
						// A package without packageGiftList is still added, just with no items
						// appended.
						if (p.has("packageGiftList")) {
							JSONArray products = p
									.getJSONArray("packageGiftList");
							for (int iProduct = 0; iProduct < products.length(); ++iProduct) {
								JSONObject pt = products.getJSONObject(iProduct);
								ItemBean product = new ItemBean();
								product.id = getIntValue("giftId", pt);
								product.count = getIntValue("giftCount", pt);
								product.subtitle = getStringValue("giftIcon", pt);
								product.title = getStringValue("giftName", pt);
								product.imageUrl = getStringValue("giftNotice", pt);
								product.price = getIntValue("giftType", pt);
								product.linkUrl = getStringValue("giftUnit", pt);
								info.items.add(product);
							}
						}
						packageConfig.add(info);
					}
				}

				if (json.has("paymentConfigs")) {
					JSONArray list = json.getJSONArray("paymentConfigs");
					int count = list.length();
					for (int i = 0; i < count; ++i) {
						JSONObject v = list.getJSONObject(i);
						GiftBean g = new GiftBean();
						g.id = getIntValue("paymentMode", v);
						g.name = getStringValue("paymentName", v);
						g.price = getIntValue("paymentRate", v);
						g.iconUrl = getStringValue("paymentTip", v);
						g.level = getIntValue("sortIndex", v);
						g.count = getIntValue("upLimit", v);
						// Payment modes 8, 2, 22 and 13 get a drawable id in sort; any other mode
						// leaves sort at the GiftBean default.
						switch (g.id) {
						case 8:
							g.sort = ResourceIds.DrawableIds.payIconMode8;
							break;
						case 2:
							g.sort = ResourceIds.DrawableIds.payIconMode2;
							break;
						case 22:
							g.sort = ResourceIds.DrawableIds.payIconMode22;
							break;
						case 13:
							g.sort = ResourceIds.DrawableIds.payIconMode13;
							break;
						default:
							break;
						}
						payments.add(g);
					}
				}
			}
			// The bundle is built only after every section succeeds; an exception anywhere above
			// skips this, returns -1 and leaves the earlier bundle.
			activityConfig = new ConfigBundle();
			activityConfig.addPrimaryItems(activityBeans);
			activityConfig.addSecondaryItems(roomBeans);
			activityConfig.addTertiaryItems(medalBeans);
			activityConfig.addQuaternaryItems(packageConfig);
			activityConfig.addExtraItems(payments);
			// Reached with 0 after a full parse, or with -1 when TagCode was missing.
			return tagCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public final ConfigBundle getActivityConfig() {
		return activityConfig;
	}

	@Override
	public final void reset() {
		json = null;
	}
}
