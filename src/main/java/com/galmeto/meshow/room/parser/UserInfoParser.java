/*
 * Parses the current user's profile and writes parts of it into the AppState singleton as it goes.
 * parse checks TagCode when present and stores userId. It applies area unless AppState has it
 * locked or it is unchanged, and always pushes city. It then reads canInvite, nickname and the
 * identityList entries into UserIdentity objects. Because AppState is updated one field at a time,
 * a failure midway keeps the earlier updates and parse returns -1.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.model.UserIdentity;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserInfoParser extends JsonParser
{
	/** True if area changed by comparing to previous information. */
    private boolean areaChanged;
    private long userId;
    private String nickname;
	private boolean canInvite;
	private ArrayList<UserIdentity> identities = new ArrayList<UserIdentity>();
    /**
     * rawJson holds the whole response text and is set only when TagCode is present and equals 0.
     */
    private String rawJson;

	@Override
	public final int parse(String result)
	{
		int tag = -1;
		try
        {
			json = new JSONObject(result);
            if (json.has("TagCode"))
            {
                String tagCode = json.getString("TagCode");
                if (tagCode == null)
                    tag = -1;
                else
                    tag = Integer.parseInt(tagCode);

                if (tag != 0)
                    return tag;

                // A response without TagCode skips this step and still parses the remaining
                // fields.
                rawJson = result;
            }

            if (json.has("userId"))
            {
                userId = this.getLong("userId");
                DebugLog.logInfo("TAG", "userId=" + userId);
                // A non-positive id is stored locally but not pushed to AppState.
                if (userId > 0)
                {
                    AppState.getInstance().setUserId(userId);
                }
            }

			if (json.has("area"))
			{
				int area = json.getInt("area");
                // areaChanged is only ever set to true, and reset does not clear it, so it stays
                // true after one change.
                if (AppState.getInstance().isAreaLocked() || area == AppState.getInstance().getArea())
                {
                    // area locked or not changed
                }
                else
                {
                    AppState.getInstance().setArea(area);
                    areaChanged = true;
                }
			}

            // city and canInvite are read without a presence check. canInvite is true only for the
            // value 1.
            int cityId = this.getInt("city");
            DebugLog.logInfo("UserIdParser", "setCityId " + cityId);
            AppState.getInstance().setCityId(cityId);
            canInvite = this.getInt("canInvite") == 1;
            nickname = this.getString("nickname");

			if (json.has("identityList"))
			{
				JSONArray array = json.getJSONArray("identityList");
				int len = array.length();
				for (int i = 0; i < len; i++)
				{
					JSONObject obj = (JSONObject) array.get(i);
					if (obj != null)
					{
						UserIdentity session = new UserIdentity();
						session.setIdentity(optInt(obj, "identity"));
						session.setPortrait(optString(obj, "portrait"));
						session.setCarId(optInt(obj, "carId"));
						session.setCarName(optString(obj, "carName"));
						session.setCarLastDay(optInt(obj, "carLastDay"));
						session.setShowMoney((long) optInt(obj, "showMoney"));
						session.setPropId(optInt(obj, "propId"));
						session.setPropLastDay(optInt(obj, "propLastDay"));
						session.setTitle(optString(obj, "title"));
						// Identities append to the list, so repeated parses without reset
						// accumulate entries.
						identities.add(session);
					}
				}
			}
				
        }
        catch (Exception e)
        {
            e.printStackTrace();
            tag = -1;
        }
		return tag;
	}

	/**
	 * @return the userId
	 */
	public final long getUserId()
	{
		return userId;
	}

	public final boolean isAreaChanged()
	{
		return areaChanged;
	}

	@Override
	public final void reset()
	{
		// reset clears identities and json. userId, nickname, canInvite and areaChanged keep their
		// values.
		if (identities != null)
			identities.clear();
		json = null;
	}

	public final boolean canInvite() {
		return canInvite;
	}
	
	public final ArrayList<UserIdentity> getIdentities(){
		return identities;
	}

}
