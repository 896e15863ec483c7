/*
 * Parses a user-info response. A non-zero TagCode is returned at once. Otherwise the raw text is
 * kept, and userId, city, canInvite, nickname and identityList are read. A response without
 * TagCode skips that check, still reads everything and updates GameSettings, yet returns -1.
 * Identities accumulate across parses until reset.
 */
package com.galmeto.game.room.parser;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.model.UserIdentity;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserInfoParser extends JsonParser
{
	private boolean canInvite;
	private ArrayList<UserIdentity> identities;
	private long userId;
	private String nickname;
	private boolean flagged;
	private String rawJson;

	public UserInfoParser()
	{
		identities = new ArrayList<UserIdentity>();
	}

	@Override
	public final int parse(String jsonStr)
	{
		String objStr = null;
		int tagCode = -1;
		try
		{
			json = new JSONObject(jsonStr);
			if (json.has("TagCode"))
			{
				objStr = json.getString("TagCode");
				if (objStr != null)
				{
					tagCode = Integer.parseInt(objStr);
				}

				// Returning here skips every other field, so the values from an earlier parse
				// remain.
				if (tagCode != 0)
				{
					return tagCode;
				}
				else
				{
					rawJson = jsonStr;
				}
			}

			if (json.has("userId"))
			{
				userId = getLong("userId");
				DebugLog.logInfo("TAG", "userId=" + userId);
				// Only a positive id is stored, so 0 or a negative value leaves the id in
				// GameSettings unchanged.
				if (userId > 0)
				{
					GameSettings.getInstance().setUserId(userId);
				}
			}

			if (json.has("area"))
			{
				int area = json.getInt("area");
			}

            int cityId = 0;
            cityId = getInt("city");
            DebugLog.logInfo("UserIdParser","setCityId " + cityId);
            // The city id is written every time, whatever value getInt gave.
            GameSettings.getInstance().setCityId(cityId);

			// True only for exactly 1; e.g. 2 gives false.
			canInvite = getInt("canInvite") == 1;

			nickname = getString("nickname");

			if (json.has("identityList"))
			{
				JSONObject obj = null;
				// A non-array identityList throws here and yields -1, but identities added by an
				// earlier parse remain.
				JSONArray lists = json.getJSONArray("identityList");
				UserIdentity session = null;

				for (int i = 0; i < lists.length(); i++)
				{
					// Null entries are skipped.
					obj = lists.isNull(i) ? null : (JSONObject) lists.get(i);
					if (obj != null)
					{
						// Identity fields go into UserIdentity setters one by one. showMoney is read as
						// an int and then widened to long.
						session = new UserIdentity();
						session.setIdentity(optInt(obj,"identity"));
						session.setPortrait(optString(obj,"portrait"));
						session.setCarId(optInt(obj,"carId"));
						session.setCarName(optString(obj,"carName"));
						session.setCarLastDay(optInt(obj,"carLastDay"));
						session.setShowMoney((long) optInt(obj,"showMoney"));
						session.setPropId(optInt(obj,"propId"));
						session.setPropLastDay(optInt(obj,"propLastDay"));
						session
								.setTitle(optString(
										obj, "title"));
						identities.add(session);
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public final long getUserId()
	{
		return userId;
	}

	public final boolean isFlagged()
	{
		return this.flagged;
	}

	@Override
	public final void reset()
	{
		// Clears only identities and json; userId, nickname, canInvite and rawJson keep their
		// values.
		if (identities != null)
		{
			identities.clear();
		}
		json = null;
	}

	public final boolean canInvite()
	{
		return canInvite;
	}

	public final ArrayList<UserIdentity> getIdentities()
	{
		return identities;
	}
}
