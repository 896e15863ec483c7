/*
 * Reads a user profile response and, besides filling its own fields, pushes the user id, area and
 * city id into the PluginManager singleton. Identity entries become PluginConfig objects appended
 * to a list that only reset clears.
 */
package com.galmeto.kkplugin.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.model.PluginConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserInfoParser extends JsonParser {

	private long userId;
	private String rawJson;
	private ArrayList<PluginConfig> identities = new ArrayList<PluginConfig>();
	private String nickname;
	/**
	 * Only ever set to true, so once an area change is seen it stays reported for later parses on
	 * the same instance.
	 */
	private boolean areaChanged;
	private boolean canInvite;

	@Override
	public final int parse(String result) {
		int tagCode = -1;
		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String val = json.getString("TagCode");
				if (val != null) {
					tagCode = Integer.parseInt(val);
				}

				// A non-zero TagCode returns at once with nothing else read; an absent TagCode
				// keeps -1 but still reads the fields below.
				if (tagCode == 0) {
					rawJson = result;
				} else {
					return tagCode;
				}
			}
			if (json.has("userId")) {
				userId = getLong("userId");
				DebugLog.logInfo("TAG", "userId=" + userId);
				// Zero or negative ids are not pushed to PluginManager.
				if (userId > 0) {
					PluginManager.getInstance().setUserId(userId);
				}
			}
			if (json.has("area")) {
				int area = json.getInt("area");
				// 区域未固定且与当前区域不同时才更新
				if (!PluginManager.getInstance().isAreaFixed()) {
					if (area != PluginManager.getInstance().getArea()) {
						PluginManager.getInstance().setArea(area);
						areaChanged = true;
					}
				}
			}
			// The city id is pushed on every call that gets this far, using whatever getInt gives
			// when the key is absent.
			int cityId = getInt("city");
			DebugLog.logInfo("UserIdParser", "setCityId " + cityId);
			PluginManager.getInstance().setCityId(cityId);

			// canInvite is true only for the value 1.
			canInvite = getInt("canInvite") == 1;

			nickname = getString("nickname");

			if (json.has("identityList")) {
				JSONArray identityList = json.getJSONArray("identityList");
				for (int i = 0; i < identityList.length(); i++) {
					// Null entries are skipped; a non-object entry throws ClassCastException, the
					// catch returns -1, and identities keeps the entries added before it.
					JSONObject identity = identityList.isNull(i) ? null : (JSONObject) identityList.get(i);
					if (identity != null) {
						PluginConfig pluginConfig = new PluginConfig();
						pluginConfig.setIdentity(optInt(identity, "identity"));
						pluginConfig.setPortrait(optString(identity, "portrait"));
						pluginConfig.setCarId(optInt(identity, "carId"));
						pluginConfig.setCarName(optString(identity, "carName"));
						pluginConfig.setCarLastDay(optInt(identity, "carLastDay"));
						pluginConfig.setShowMoney(optInt(identity, "showMoney"));
						pluginConfig.setPropId(optInt(identity, "propId"));
						pluginConfig.setPropLastDay(optInt(identity, "propLastDay"));
						pluginConfig.setTitle(optString(identity, "title"));
						identities.add(pluginConfig);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public final ArrayList<PluginConfig> getIdentities() {
		return identities;
	}

	public final long getUserId() {
		return userId;
	}

	public final boolean isCanInvite() {
		return canInvite;
	}

	public final boolean isAreaChanged() {
		return areaChanged;
	}

	@Override
	public final void reset() {
		if (identities != null) {
			identities.clear();
		}
		json = null;
	}
}
