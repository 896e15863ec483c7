/*
 * Reads one win notice from its JSON into flat fields, which the getters then expose. Each key is
 * optional: an absent one leaves its field at the Java default of 0, false or null. The user and
 * gift sections arrive as JSON text inside the message and are parsed again as objects. parse must
 * run before the getters mean anything, and clearTransient afterwards nulls the two strings.
 */
package com.galmeto.kkcommon.chat.socket;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖推送 
 */
final public class GiftWinMessage
    extends BaseParser
{
    int roomSource;

    int screenType;

    private long roomId;

    private long time;

    private String nickname;

    private int richLevel;

    private int userId;

    private boolean mys;

    private int propCount;

    private String giftName;

    private int winType;

    private int times;

    private long count;

    private boolean playFlash;

    private int valueType;

    private long totalMoney;

    public GiftWinMessage(JSONObject json)
    {
        super(json);
    }

    public final void parse()
    {
        try
        {
            if (json.has("roomSource"))
                roomSource = json.getInt("roomSource");

            if (json.has("screenType"))
                screenType = json.getInt("screenType");

            if (json.has("roomId"))
                roomId = json.getLong("roomId");

            if (json.has("time"))
                time = json.getLong("time");

            if (json.has("userInfo"))
            {
                // userInfo is read as a string and parsed into its own object. A failure inside
                // this block is caught here, so the fields after the block are still read, and
                // fields already set inside it keep their values.
                String str = json.getString("userInfo");
                try
                {
                    JSONObject user = new JSONObject(str);

                    if (user.has("nickname"))
                        nickname = user.getString("nickname");

                    if (user.has("richLevel"))
                        richLevel = user.getInt("richLevel");

                    if (user.has("userId"))
                        userId = user.getInt("userId");

                    // Only the integer 1 makes mys true; any other value gives false, the same as
                    // playFlash below.
                    if (user.has("isMys"))
                        mys = user.getInt("isMys") == 1;

                    if (user.has("propList"))
                    {
                        str = user.getString("propList");
                        // propCount is not a list length: it is whatever
                        // CommonUtil.getHighestStatus derives from the propList array.
                        propCount = CommonUtil.getHighestStatus(new JSONArray(str));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            if (json.has("gift"))
            {
                String gift = json.getString("gift");
                // Unlike userInfo, a bad gift section throws to the outer catch, which skips every
                // field after it, from winType to totalMoney.
                JSONObject message = new JSONObject(gift);

                if (message.has("giftName"))
                    giftName = message.getString("giftName");
            }

            if (json.has("winType"))
                winType = json.getInt("winType");

            if (json.has("times"))
                times = json.getInt("times");

            if (json.has("count"))
                count = json.getLong("count");

            if (json.has("playFlash"))
                playFlash = json.getInt("playFlash") == 1;

            if (json.has("valueType"))
                valueType = json.getInt("valueType");

            if (json.has("totalMoney"))
                totalMoney = json.getLong("totalMoney");
        }
        catch (Exception e)
        {
            // The outer catch keeps parse from throwing. Fields read before the failure keep their
            // values, and the rest stay at their defaults.
            e.printStackTrace();
        }
    }

    /**
     * Nulls only the two strings; the numbers and flags stay readable. InboundMessageThread calls
     * this right after its listener returns.
     */
    public void clearTransient()
    {
        nickname = null;
        giftName = null;
    }

    public int getValueType()
    {
        return valueType;
    }

    public long getTime()
    {
        return time;
    }

    public long getTotalMoney()
    {
        return totalMoney;
    }

    public String getNickname()
    {
        return nickname;
    }

    public int getRichLevel()
    {
        return richLevel;
    }

    public int getPropCount()
    {
        return propCount;
    }

    public String getGiftName()
    {
        return giftName;
    }

    public int getWinType()
    {
        return winType;
    }

    public int getTimes()
    {
        return times;
    }

    public long getCount()
    {
        return count;
    }

    public boolean isPlayFlash()
    {
        return playFlash;
    }

    public int getUserId()
    {
        return userId;
    }

    public boolean isMys()
    {
        return mys;
    }

    public long getRoomId()
    {
        return roomId;
    }

    public int getScreenType()
    {
        return screenType;
    }

    public int getRoomSource()
    {
        return roomSource;
    }

}
