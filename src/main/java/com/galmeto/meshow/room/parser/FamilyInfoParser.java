/*
 * Turns one family-detail response into a single RoomInfo, using RoomInfo and MediaItem setters as
 * generic slots for the family fields. parse checks TagCode and builds the object only for code 0,
 * in a fixed order: basic fields, poster images, the required leader, optional deputies, honor
 * ranks, then medal info with its price tiers sorted by period. Image paths get pathPrefix in
 * front when the response has one. The result stays in the family field for getFamily until reset
 * clears it or a later code-0 parse replaces it.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.area.MediaItem;
import com.galmeto.meshow.area.RoomInfo;

public final class FamilyInfoParser extends JsonParser {

    /**
     * Returns TagCode as an int. It returns -1 when TagCode is missing or not numeric, or when any
     * required read or nested JSON parse throws. For example, TagCode "3" returns 3 and builds
     * nothing, so family keeps whatever it held before.
     */
    @Override
    public final int parse(String jsonString) {
        int intRet = -1;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                intRet = tag != null ? Integer.parseInt(tag) : -1;
                if (intRet == 0) {
                    // 前缀
                    String pathPrefix = "";
                    // Without pathPrefix, the empty default leaves image paths exactly as the
                    // server sent them.
                    if (json.has("pathPrefix")) {
                        pathPrefix = json.getString("pathPrefix");
                    }

                    // family is assigned before the required reads below. If one of those reads
                    // throws, parse returns -1 but getFamily still returns this partly filled
                    // object.
                    family = new RoomInfo();

                    // familyId and familyName are required: getInt and getString throw when the
                    // key is absent, which ends the parse through the outer catch.
                    family.setId(json.getInt(familyIdKey));
                    family.setName(json.getString(familyNameKey));
                    if (json.has(familyPosterKey)) {
                        // familyPoster holds a JSON object encoded as a string, so it is parsed a
                        // second time; a malformed string aborts the whole parse with -1.
                        JSONObject poster = new JSONObject(
                                json.getString(familyPosterKey));
                        if (poster.has(path222Key)) {
                            // path_222 goes to the cover and path_270 to the notice slot, each
                            // with the prefix in front, e.g. prefix "p/" and path "a.jpg" give
                            // "p/a.jpg".
                            family.setCover(pathPrefix + poster.getString(path222Key));
                        }
                        if (poster.has(path270Key)) {
                            family.setNotice(pathPrefix + poster.getString(path270Key));
                        }
                    }
                    if (json.has(familyMedalKey)) {
                        family.setDescription(json.getString(familyMedalKey));
                    }
                    if (json.has(actorCountKey)) {
                        family.setOnlineCount(json.getInt(actorCountKey));
                    }
                    if (json.has(memberCountKey)) {
                        family.setCapacity(json.getInt(memberCountKey));
                    }
                    if (json.has(familyNoticeKey)) {
                        family.setSummary(json.getString(familyNoticeKey));
                    }
                    if (json.has(familyRoomIdKey)) {
                        family.setType(json.getInt(familyRoomIdKey));
                    }
                    if (json.has(roomSourceKey)) {
                        family.setStatus(json.getInt(roomSourceKey));
                    }
                    // screenType falls back to 1 when it is absent or not convertible to an int,
                    // following org.json optInt.
                    family.setLevel(json.optInt("screenType", 1));
                    if (json.has(createTimeKey)) {
                        family.setTag(json.getString(createTimeKey));
                    }

                    // familyLeader is required: getJSONObject throws when it is missing or not an
                    // object, so a response without a leader returns -1.
                    JSONObject jsonObject = json.getJSONObject(familyLeaderKey);
                    MediaItem leader = new MediaItem();
                    // The leader's userId is read as a long into the timestamp slot. The remaining
                    // leader fields are set only when present and otherwise stay at their
                    // MediaItem defaults.
                    leader.setTimestamp(jsonObject.getLong(userIdKey));
                    if (jsonObject.has(portraitPath128Key))
                        leader.setTitle(pathPrefix + jsonObject.getString(portraitPath128Key));
                    if (jsonObject.has(nicknameKey))
                        leader.setUrl(jsonObject.getString(nicknameKey));
                    if (jsonObject.has(richLevelKey))
                        leader.setType(jsonObject.getInt(richLevelKey));
                    if (jsonObject.has(actorLevelKey))
                        leader.setLevel(jsonObject.getInt(actorLevelKey));
                    if (jsonObject.has(actorTagKey))
                        leader.setCount(jsonObject.getInt(actorTagKey));
                    if (jsonObject.has(memberGradeKey))
                        leader.setTotal(jsonObject.getInt(memberGradeKey));
                    family.setOwner(leader);

                    // Deputies become the members list only when the array is non-empty, so an
                    // empty or absent familyDeputy leaves members unset.
                    if (json.has(familyDeputyKey)) {
                        JSONArray array = json.getJSONArray(familyDeputyKey);
                        if (array.length() > 0) {
                            ArrayList<MediaItem> managerList = new ArrayList<MediaItem>();
                            for (int i = 0; i < array.length(); i++) {
                                jsonObject = array.getJSONObject(i);
                                if (jsonObject == null) {
                                    continue;
                                }
                                MediaItem manager = new MediaItem();
                                manager.setTimestamp(jsonObject.getInt(userIdKey));
                                if (jsonObject.has(portraitPath128Key))
                                    manager.setTitle(pathPrefix + jsonObject.getString(portraitPath128Key));
                                if (jsonObject.has(nicknameKey))
                                    manager.setUrl(jsonObject.getString(nicknameKey));
                                if (jsonObject.has(richLevelKey))
                                    manager.setType(jsonObject.getInt(richLevelKey));
                                if (jsonObject.has(actorLevelKey))
                                    manager.setLevel(jsonObject.getInt(actorLevelKey));
                                if (jsonObject.has(actorTagKey))
                                    manager.setCount(jsonObject.getInt(actorTagKey));
                                if (jsonObject.has(memberGradeKey))
                                    manager.setTotal(jsonObject.getInt(memberGradeKey));
                                managerList.add(manager);
                            }
                            family.setMembers(managerList);
                        }
                    }

                    // familyHonor carries six rank values, and each one is stored in its own
                    // RoomInfo slot only when present.
                    if (json.has(familyHonorKey)) {
                        jsonObject = json.getJSONObject(familyHonorKey);
                        if (jsonObject.has(consumeTotalRankKey))
                            family.setMode(jsonObject.getInt(consumeTotalRankKey));
                        if (jsonObject.has(medalCountRankKey))
                            family.setFlag(jsonObject.getInt(medalCountRankKey));
                        if (jsonObject.has(memberCountRankKey))
                            family.setVersion(jsonObject.getInt(memberCountRankKey));
                        if (jsonObject.has(totalLiveRankKey))
                            family.setWeight(jsonObject.getInt(totalLiveRankKey));
                        if (jsonObject.has(crownCountRankKey))
                            family.setRank(jsonObject.getInt(crownCountRankKey));
                        if (jsonObject.has(diamondCountRankKey))
                            family.setScore(jsonObject.getInt(diamondCountRankKey));
                    }

                    // medalInfo supplies the medal id, read as a long into createTime, the title,
                    // stored as the url, and the price tiers.
                    if (json.has(medalInfoKey)) {
                        jsonObject = json.getJSONObject(medalInfoKey);
                        if (jsonObject.has(medalIdKey))
                            family.setCreateTime(jsonObject.getLong(medalIdKey));
                        if (jsonObject.has(medalTitleKey))
                            family.setUrl(jsonObject.getString(medalTitleKey));
                        if (jsonObject.has(medalPriceKey)) {
                            // Unlike familyPoster, medalPrice is read directly as a JSON array,
                            // not as a string to be parsed again.
                            JSONArray array = jsonObject.getJSONArray(medalPriceKey);
                            if (array.length() > 0) {
                                ArrayList<MedalPrice> medalPriceList = new ArrayList<MedalPrice>();
                                for (int i = 0; i < array.length(); i++) {
                                    jsonObject = array.getJSONObject(i);
                                    if (jsonObject == null) {
                                        continue;
                                    }
                                    MedalPrice medalPrice = new MedalPrice();
                                    if (jsonObject.has(periodKey))
                                        medalPrice.setPeriod(jsonObject.getInt(periodKey));
                                    if (jsonObject.has(priceKey))
                                        medalPrice.setPrice(jsonObject.getLong(priceKey));
                                    medalPriceList.add(medalPrice);
                                }
                                // MedalPrice.compareTo orders by period, so the tiers end up
                                // ascending: periods 12, 1, 3 become 1, 3, 12 before being stored
                                // as items.
                                Collections.sort(medalPriceList);
                                family.setItems(medalPriceList);
                            }
                        }
                    }
                }
            } else {
                // A response without TagCode counts as failure and leaves family unchanged.
                intRet = -1;
            }
        } catch (Exception e) {
            // Any exception, including a non-numeric TagCode, is printed and turned into -1.
            e.printStackTrace();
            intRet = -1;
        }
        return intRet;
    }

    public final RoomInfo getFamily() {
        return family;
    }

    @Override
    public final void reset() {
        // After reset, getFamily returns null until a later parse sees TagCode 0.
        family = null;
    }

    /**
     * Key names for the response fields. They are looked up in the top-level object, the poster,
     * leader and deputy entries, the honor object, the medal object or a price tier, as parse uses
     * them.
     */
    private final String familyIdKey = "familyId";
    private final String familyNameKey = "familyName";
    private final String familyRoomIdKey = "familyRoomId";
    private final String roomSourceKey = "roomSource";
    private final String familyPosterKey = "familyPoster";
    private final String path222Key = "path_222";
    private final String path270Key = "path_270";
    private final String familyMedalKey = "familyMedal";
    private final String actorCountKey = "actorCount";
    private final String memberCountKey = "memberCount";
    private final String familyNoticeKey = "familyNotice";
    private final String createTimeKey = "createTime";
    private final String familyLeaderKey = "familyLeader";
    private final String familyDeputyKey = "familyDeputy";
    private final String familyHonorKey = "familyHonor";
    private final String userIdKey = "userId";
    private final String portraitPath128Key = "portrait_path_128";
    private final String nicknameKey = "nickname";
    private final String actorTagKey = "actorTag";
    private final String memberGradeKey = "memberGrade";
    private final String richLevelKey = "richLevel";
    private final String actorLevelKey = "actorLevel";
    private final String consumeTotalRankKey = "consumeTotalRank";
    private final String medalCountRankKey = "medalCountRank";
    private final String memberCountRankKey = "memberCountRank";
    private final String totalLiveRankKey = "totalLiveRank";
    private final String crownCountRankKey = "crownCountRank";
    private final String diamondCountRankKey = "diamondCountRank";
    private final String medalInfoKey = "medalInfo";
    private final String medalIdKey = "medalId";
    private final String medalTitleKey = "medalTitle";
    private final String medalPriceKey = "medalPrice";
    private final String periodKey = "period";
    private final String priceKey = "price";

    /**
     * Holds the last parsed family, read back through getFamily.
     */
    RoomInfo family;
}
