/*
 * Fills one RoomUser with the outcome of robbing a red packet: the packet id, the sender, the
 * receiver, the sender's portrait and level, and the gift received. The object is created with the
 * parser and only written by parse, so getResult returns the same instance before and after. Any
 * exception stops the remaining setters but keeps the ones already applied.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.util.CommonUtil;
import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.RoomUser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * parse the result of robbing a red packet
 *
 */
public final class RedPacketRobResultParser extends BaseParser {
    
    private final String tagName = "RedPacketParser";


    private RoomUser result;
    
    private final String redPaperIdKey = "redPaperId";
    private final String sUserIdKey = "sUserId";
    private final String sNicknameKey = "sNickname";
    private final String sPortraitKey = "sPortrait";
    private final String sRichLevelKey = "sRichLevel";
    private final String sPropListKey = "sPropList";
    private final String dUserIdKey = "dUserId";
    private final String dNicknameKey = "dNickname";
    private final String giftCountKey = "giftCount";
    private final String giftIdKey = "giftId";
    private final String giftNameKey = "giftName";
    private final String unitKey = "unit";
    private final String getRedTimeKey = "getRedTime";
    
    public RedPacketRobResultParser(JSONObject json) {
        super(json);
        result = new RoomUser();
    }
    
    public final RoomUser getResult() {
        return result;
    }

    public final void parse()
    {
    	DebugLog.logInfo(tagName, "RedPacket RobResult Parser = " + json.toString());
		try {
			// String fields are set only when non-null, so a missing key keeps the RoomUser
			// default; the numeric fields are set every time.
			if(getString(redPaperIdKey) != null)
				result.setName(getString(redPaperIdKey));
			result.setUserId(getLong(sUserIdKey));
			if(getString(sNicknameKey) != null)
				result.setAvatar(getString(sNicknameKey));
			result.setJoinTime(getLong(dUserIdKey));
			if(getString(dNicknameKey) != null)
				result.setTag(getString(dNicknameKey));
			if(getString(sPortraitKey) != null)
				result.setCover("http://res.example/portrait" + getString(sPortraitKey) + "!60");
			result.setGender(getInt(sRichLevelKey));
			// An empty sPropList is only logged; a non-empty one is parsed as a JSON array and its
			// highest status, as CommonUtil computes it, is stored as the level.
			if(getString(sPropListKey) != null) {
                String propList = getString(sPropListKey);
                if(!TextUtils.isEmpty(propList)) {
                    JSONArray array = new JSONArray(propList);
                    result.setLevel(CommonUtil.getHighestStatus(array));
                }  else {
                    DebugLog.logError(tagName, "no propList value");
                }
            }
			result.setStatus(getInt(giftCountKey));
	        result.setCount(getInt(giftIdKey));
	        if(getString(giftNameKey) != null)
				result.setNote(getString(giftNameKey));
	        if(getString(unitKey) != null)
				result.setPhone(getString(unitKey));
	        // The value is checked as a string but stored as a long.
	        if(getString(getRedTimeKey) != null)
				result.setSeq(getLong(getRedTimeKey));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * After this, parse throws from the log call, which sits outside the try.
     */
    public final void clear() {
        json = null;
    }
}
