/*
 * Builds a RoomDetail for the room owner from a response whose roomOwner field is a string of
 * JSON, which in turn holds userInfo as another string of JSON. parse unwraps both levels and
 * copies profile, avatar, poster, medal, count and lucky-id values into the RoomDetail. Family
 * data and the next start time go into this parser's own fields. The medal array is handed to
 * parseGiftStars, which collects gift ids and stores them on the RoomDetail as members.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.CategoryItem;
import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomOwnerParser
        extends BaseParser
{

    private static final String tag = RoomOwnerParser.class.getSimpleName();

    private String videoPoster;

    /**
     * familyId first comes from the first userMedal entry's sort value and is replaced by an
     * explicit familyId key when present. familyRoom holds isFamilyRoom.
     */
    private int familyId, familyRoom;

    private ArrayList<com.galmeto.kkcommon.room.gift.Gift> giftStars;

    private long nextStartTime;

    /**
     * Stays null when roomOwner or its userInfo is missing or fails to parse, so callers must
     * check getOwnerInfo for null.
     */
    private RoomDetail ownerInfo;

    public RoomOwnerParser(JSONObject json)
    {
        super(json);
    }

    public final void parse()
    {
        // Without roomOwner nothing is parsed and only an error is logged.
        String roomOwnerString = getString("roomOwner");
        if (roomOwnerString != null)
        {
            DebugLog.logVerbose(tag, "parseRoomOwnerInfo->" + roomOwnerString);
            try
            {
                JSONObject obj;
                obj = new JSONObject(roomOwnerString);
                // getString throws when userInfo is missing, and the outer catch then ends parsing
                // before ownerInfo is created.
                String ownerInfoString = obj.getString("userInfo");
                DebugLog.logInfo(tag, "ownerInfoString=>" + ownerInfoString);

                if (obj.has("isFamilyRoom"))
                {
                    // When the integer read is negative, the value is read again as text and
                    // converted with Integer.valueOf. If that also fails, the negative number is
                    // kept.
                    familyRoom = obj.getInt("isFamilyRoom");
                    if (familyRoom < 0)
                    {
                        try
                        {
                            familyRoom = Integer.valueOf(obj.getString("isFamilyRoom"));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                }

                if (ownerInfoString != null)
                {
                    JSONObject ownerInfoObj = new JSONObject(ownerInfoString);

                    // A fresh RoomDetail is created for each call, so a second parse does not mix
                    // with the first.
                    ownerInfo = new RoomDetail();

                    if (ownerInfoObj.has("userId"))
                    {
                        ownerInfo.setUserId(ownerInfoObj.getLong("userId"));
                    }

                    if (ownerInfoObj.has("nickname"))
                    {
                        ownerInfo.setNickName(ownerInfoObj.getString("nickname"));
                    }

                    if (ownerInfoObj.has("richLevel"))
                    {
                        ownerInfo.setRichLevel(ownerInfoObj.getInt("richLevel"));
                    }

                    if (ownerInfoObj.has("actorLevel"))
                    {
                        ownerInfo.setRoomLevel(ownerInfoObj.getInt("actorLevel"));
                    }

                    if (ownerInfoObj.has("nextStartTime"))
                    {
                        // Kept in this parser's own field rather than on the RoomDetail, like
                        // videoPoster below.
                        nextStartTime = ownerInfoObj.getLong("nextStartTime");
                    }

                    if (ownerInfoObj.has("gender"))
                    {
                        ownerInfo.setGender(ownerInfoObj.getInt("gender"));
                    }

                    if (ownerInfoObj.has("videoAdrPoster_480"))
                    {
                        videoPoster = ownerInfoObj.getString("videoAdrPoster_480");
                    }

                    // This avatar is the portrait path wrapped in the fixed prefix and "!60".
                    // portrait_path_128 further down replaces it when present.
                    if (ownerInfoObj.has("portrait"))
                    {
                        if (ownerInfoObj.getString("portrait") != null)
                        {
                            ownerInfo.setAvatar("http://media.cdn.example/avatar" + ownerInfoObj.getString("portrait")
                                    + "!60");
                        }
                    }

                    // Only the highest status taken from the prop array is kept. A parse error is
                    // caught locally, so the remaining owner fields are still read.
                    if (ownerInfoObj.has("propList"))
                    {
                        String propList = ownerInfoObj.getString("propList");
                        if (!TextUtils.isEmpty(propList))
                        {
                            try
                            {
                                JSONArray props;
                                props = new JSONArray(propList);
                                ownerInfo.setPropList(CommonUtil.getHighestStatus(props));
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                        }
                        else
                        {
                            DebugLog.logError(tag, "no propList value");
                        }
                    }

                    // Overwrites the avatar built from portrait above.
                    if (ownerInfoObj.has("portrait_path_128"))
                    {
                        ownerInfo.setAvatar(ownerInfoObj.getString("portrait_path_128"));
                    }

                    if (ownerInfoObj.has("portrait_path_256"))
                    {
                        ownerInfo.setAvatar256(ownerInfoObj.getString("portrait_path_256"));
                    }

                    if (ownerInfoObj.has("portrait_path_1280"))
                    {
                        ownerInfo.setAvatarUrl1280(ownerInfoObj.getString("portrait_path_1280"));
                    }

                    if (ownerInfoObj.has("portrait_path_original"))
                    {
                        ownerInfo.setAvatarUrlOriginal(ownerInfoObj
                                .getString("portrait_path_original"));
                    }

                    if (ownerInfoObj.has("actorTag"))
                    {
                        ownerInfo.setActorTag(ownerInfoObj.getInt("actorTag"));
                    }

                    if (ownerInfoObj.has("roomTheme"))
                    {
                        ownerInfo.setRoomTheme(ownerInfoObj.getString("roomTheme"));
                    }

                    ArrayList<CategoryItem> medals = null;
                    if (ownerInfoObj.has("userMedal"))
                    {
                        String familyMedals = ownerInfoObj.getString("userMedal");

                        if (familyMedals != null)
                        {
                            medals = ResponseParser.parseMedals(familyMedals);
                            // Only a positive sort on the first medal sets familyId. For example,
                            // a first medal with sort 88 gives familyId 88 unless a familyId key
                            // follows.
                            if (medals.size() > 0 && medals.get(0).getSort() > 0)
                            {
                                familyId = medals.get(0).getSort();
                            }
                        }

                    }

                    // userMedalList is appended to the userMedal entries; setTags runs only when
                    // one of the two keys exists.
                    if (ownerInfoObj.has("userMedalList"))
                    {
                        String medalList = ownerInfoObj.getString("userMedalList");
                        if (medals == null)
                        {
                            medals = ResponseParser.parseMedals(medalList);
                        }
                        else
                        {
                            medals.addAll(ResponseParser.parseMedals(medalList));
                        }
                    }

                    if (medals != null)
                    {
                        ownerInfo.setTags(medals);
                    }

                    // The 272 poster goes into title, and a copy with "!272" replaced by "!640"
                    // goes into subtitle, so "x!272" becomes "x!640". poster_path_128 is stored as
                    // name.
                    if (ownerInfoObj.has("poster_path_272"))
                    {
                        ownerInfo.setTitle(ownerInfoObj.getString("poster_path_272"));
                        ownerInfo.setSubtitle(ownerInfo.getTitle().replace("!272", "!640"));
                    }

                    if (ownerInfoObj.has("poster_path_128"))
                    {
                        ownerInfo.setName(ownerInfoObj.getString("poster_path_128"));
                    }

                    // Same suffix swap as the 272 poster, stored in livePoster and banner.
                    if (ownerInfoObj.has("live_poster_272"))
                    {
                        ownerInfo.setLivePoster(ownerInfoObj.getString("live_poster_272"));
                        ownerInfo.setBanner(ownerInfo.getLivePoster().replace("!272", "!640"));
                    }

                    if (ownerInfoObj.has("actorTag"))
                    {
                        ownerInfo.setActorTag(ownerInfoObj.getInt("actorTag"));
                    }

                    if (ownerInfoObj.has("roomSource"))
                    {
                        ownerInfo.setRoomSource(ownerInfoObj.getInt("roomSource"));
                    }

                    // followCount and fansCount use getInt, which throws when the key is missing.
                    // The outer catch then skips every later step, including medal, familyId and
                    // validId, while ownerInfo keeps what was already set. The opt reads below
                    // fall back to 0 or an empty string instead.
                    ownerInfo.setFollowingCount(ownerInfoObj.getInt("followCount"));

                    ownerInfo.setFansCount(ownerInfoObj.getInt("fansCount"));
                    ownerInfo.setCityIdValue(ownerInfoObj.optInt("city"));
                    ownerInfo.setCityName(ownerInfoObj.optString("cityName"));
                    ownerInfo.setConsumeTotal(ownerInfoObj.optLong("consumeTotal"));
                    ownerInfo.setEarnTotal(ownerInfoObj.optLong("earnTotal"));

                    // This medal array holds gift-star messages and is separate from the medal
                    // tags handled above.
                    if (ownerInfoObj.has("medal"))
                    {
                        String medal = ownerInfoObj.getString("medal");
                        parseGiftStars(medal);
                    }

                    if (ownerInfoObj.has("familyId"))
                    {

                        // Replaces any familyId taken from the first userMedal entry.
                        familyId = ownerInfoObj.getInt("familyId");
                    }

                    if (ownerInfoObj.has("validId"))
                    {
                        // validId is a string holding a JSON object. Its id, idType, newIdType and
                        // isLight fill the lucky-id fields, each only when present.
                        String validId = ownerInfoObj.getString("validId");
                        if (!TextUtils.isEmpty(validId))
                        {
                            JSONObject validIdInfo = new JSONObject(validId);
                            if (validIdInfo.has("id"))
                            {
                                ownerInfo.setLuckyId(validIdInfo.getInt("id"));
                            }


                            if (validIdInfo.has("idType"))
                            {
                                ownerInfo.setLuckyIdType(validIdInfo.getInt("idType"));
                            }


                            if (validIdInfo.has("newIdType"))
                            {
                                ownerInfo.setLuckyNewIdType(validIdInfo.getInt("newIdType"));
                            }


                            if (validIdInfo.has("isLight"))
                            {
                                ownerInfo.setLuckyFlag(validIdInfo.getInt("isLight"));
                            }
                        }
                    }
                }
                else
                {
                    DebugLog.logError(tag, "ownerInfoString == null");
                }
            }
            catch (Exception e)
            {
                // Logs any failure. Fields already set on ownerInfo and on this parser stay as
                // they are.
                e.printStackTrace();
            }
        }
        else
        {
            DebugLog.logError(tag, "roomOwnerString = null");
        }
    }

    /**
     * Each array element must be a JSONObject whose content is a string of JSON, and that
     * content's gift is yet another string of JSON. Only gifts that carry a giftId are kept, and
     * nothing else is set on them. The list is recreated on every call.
     */
    private void parseGiftStars(String giftStarJson)
    {
        DebugLog.logVerbose(tag, "parseGiftStar:" + giftStarJson);
        giftStars = new ArrayList<com.galmeto.kkcommon.room.gift.Gift>();
        try
        {
            JSONArray arrGift = new JSONArray(giftStarJson);
            int length = arrGift.length();
            for (int j = 0; j < length; j++)
            {
                // A non-object element fails this cast, and the catch below then abandons the
                // whole loop.
                JSONObject messageObj = (JSONObject) arrGift.get(j);
                if (messageObj.has("content"))
                {
                    String content = messageObj.getString("content");
                    if (!TextUtils.isEmpty(content))
                    {
                        JSONObject contentObj = new JSONObject(content);
                        if (contentObj.has("gift"))
                        {
                            String giftString = contentObj.getString("gift");
                            if (!TextUtils.isEmpty(giftString))
                            {
                                JSONObject giftObj = new JSONObject(giftString);

                                com.galmeto.kkcommon.room.gift.Gift gift = new com.galmeto.kkcommon.room.gift.Gift();
                                if (giftObj.has("giftId"))
                                {
                                    gift.setId(giftObj.getInt("giftId"));

                                    giftStars.add(gift);
                                }
                            }
                        }
                    }
                }
            }

            // Reached only when the whole array parsed. After a failure, the partly filled list is
            // not stored on ownerInfo.
            ownerInfo.setMembers(giftStars);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final RoomDetail getOwnerInfo()
    {
        return ownerInfo;
    }
}
