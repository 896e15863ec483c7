/*
 * Turns the fans list in a room reply into RoomNode objects. The caller runs parseFans, then reads
 * getFans and the public result field. The fansList value is read as a string and parsed again as
 * a JSON array, and each entry's validId and userInfo values are parsed again as nested JSON
 * objects too. Each kept entry carries the fan's id, luck id details, contribution and profile
 * fields.
 */
package com.galmeto.meshow.room.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser2.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomFansParser extends BaseParser {
    private final String fansListKey;
    private final String userInfoKey;
    private ArrayList<RoomNode> fans;
    /**
     * Reset to -1 at the start of each parseFans call; only a pass that reaches the end without an
     * exception sets it to 0.
     */
    public int result;

    public RoomFansParser(JSONObject json) {
        super(json);
        fansListKey = "fansList";
        userInfoKey = "userInfo";
        fans = new ArrayList<RoomNode>();
    }

    public final ArrayList<RoomNode> getFans() {
        return fans;
    }

    /**
     * 解析粉丝列表，只保留 userId 大于 0 的条目
     */
    public final void parseFans() {
        result = -1;
        try {

            // A reply without fansList is not an error: the list stays empty and result still ends
            // at 0.
            if (json.has(fansListKey)) {

                final String fansInfo = json.getString(fansListKey);
                final JSONArray contrArr = new JSONArray(fansInfo);

                if (contrArr.length() > 0) {
                    JSONObject contriJson;
                    RoomNode fansItem;
                    String validId;

                    // fans is never cleared, so calling parseFans twice on the same JSON adds
                    // every entry a second time.
                    for (int i = 0; i < contrArr.length(); i++) {
                        // A non-object element throws a ClassCastException, which the broad catch
                        // turns into result -1; entries added before it stay in fans.
                        contriJson = (JSONObject) contrArr.get(i);

                        fansItem = new RoomNode();
                        if (contriJson.has("userId"))
                            fansItem.setUserId(contriJson.getLong("userId"));
                        // luckyId is a fallback used only when validId is absent; a present but
                        // empty validId leaves every luck field unset.
                        if (contriJson.has("validId")) {
                            validId = contriJson.getString("validId");
                            if (!TextUtils.isEmpty(validId)) {
                                JSONObject validIdJo = new JSONObject(validId);
                                if (validIdJo.has("id")) {
                                    fansItem.setLuckId(validIdJo
                                            .getInt("id"));
                                }
                                if (validIdJo.has("idType")) {
                                    fansItem.setLuckIdType(validIdJo
                                            .getInt("idType"));
                                }
                                if (validIdJo.has("newIdType")) {
                                    fansItem.setLuckNewIdType(validIdJo
                                            .getInt("newIdType"));
                                }
                                if (validIdJo.has("isLight")) {
                                    fansItem.setLuckIdIsLight(validIdJo
                                            .getInt("isLight"));
                                }
                            }
                        } else if (contriJson.has("luckyId")) {
                            fansItem.setLuckId(contriJson.getInt("luckyId"));
                        }

                        if (contriJson.has("totalConsume"))
                            fansItem.setContribution(contriJson.getLong("totalConsume"));

                        if (contriJson.has(userInfoKey)) {
                            final String userInfoStr = contriJson.getString(userInfoKey);
                            JSONObject userInfoJo = new JSONObject(userInfoStr);
                            if (userInfoJo.has("portrait_path_128"))
                                fansItem.setAvatar(userInfoJo
                                        .getString("portrait_path_128"));
                            if (userInfoJo.has("nickname"))
                                fansItem.setRoomName(userInfoJo
                                        .getString("nickname"));
                            if (userInfoJo.has("richLevel"))
                                fansItem.setRichLevel(userInfoJo
                                        .getInt("richLevel"));
                            // A missing gender defaults to 1, but only for entries that carry
                            // userInfo; without userInfo setSex is never called.
                            if (userInfoJo.has("gender"))
                                fansItem.setSex(userInfoJo.getInt("gender"));
                            else
                                fansItem.setSex(1);
                        }


                        // Only entries whose userId is above 0 are kept, so an entry with
                        // "userId":0 is parsed in full and then dropped.
                        if (fansItem.getUserId() > 0)
                            fans.add(fansItem);
                    }
                }
            }
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }

    }
}
