/*
 * Reads member totals and a list of room members from the JSON. parse takes the two counts first.
 * It then turns the "userList" string into a JSON array and builds one RoomMember per element from
 * optional keys, nested JSON strings and medal lists before adding it to members. The list is
 * created once and only appended to, so each parse call adds to what earlier calls left.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.util.CommonUtil;
import android.text.TextUtils;

import com.galmeto.kkcommon.model.CategoryItem;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parser that prase room member list
 *
 */
public final class RoomMemberListParser extends BaseParser {

    private final String tagName = "RoomMemParser";
    
    private int userCount;
    private int guestCount;
    
    private ArrayList<RoomMember> members;

    public RoomMemberListParser(JSONObject json) {
        super(json);
        members = new ArrayList<RoomMember>();
    }
    
    
    public final int getUserCount() {
        return userCount;
    }
    
    public final int getGuestCount() {
        return guestCount;
    }
    
    public final ArrayList<RoomMember> getMembers() {
        return members;
    }

    public final void parse() {
        // The counts are read apart from the list, so they stay set even when the list is missing
        // or unreadable.
        userCount = getInt("userCount");
        guestCount = getInt("guestCount");

        RoomMember roomMem;
        String userListStr = getString("userList");
        if (userListStr != null) {
            try {
                // A JSONException on any element ends the loop; members added before it stay in
                // the list.
                JSONArray array = new JSONArray(userListStr);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    roomMem = new RoomMember();
                    JSONObject jsonRoomMem = (JSONObject) array.get(i);

                    if (jsonRoomMem.has("userId"))
                        roomMem.setUserId(jsonRoomMem.getLong("userId"));

                    if (jsonRoomMem.has("nickname"))
                        roomMem.setNickname(jsonRoomMem.getString("nickname"));

                    if (jsonRoomMem.has("portrait_path_128"))
                        roomMem.setAvatar(jsonRoomMem
                                .getString("portrait_path_128"));

                    // Without a "gender" key the member gets 1.
                    if (jsonRoomMem.has("gender")) {
                        roomMem.setGender(jsonRoomMem
                                .getInt("gender"));
                    } else {
                        roomMem.setGender(1);
                    }

                    if (jsonRoomMem.has("actorLevel"))
                        roomMem.setLevel(jsonRoomMem.getInt("actorLevel"));

                    if (jsonRoomMem.has("richLevel"))
                        roomMem.setRichLevel(jsonRoomMem.getInt("richLevel"));

                    // Only the value 1 marks the member as admin; any other number sets admin to
                    // false.
                    if (jsonRoomMem.has("isMys"))
                        roomMem.setAdmin(jsonRoomMem.getInt("isMys") == 1);
                    if (jsonRoomMem.has("platform")) {
                        roomMem.platform = jsonRoomMem.getInt("platform");
                    }
                    // The prop list is a JSON array string, and only its highest status, as
                    // CommonUtil computes it, is stored.
                    if (jsonRoomMem.has("propList")) {
                        String propListStr = jsonRoomMem.getString("propList");
                        JSONArray arr = new JSONArray(propListStr);
                        roomMem.setPropList(CommonUtil.getHighestStatus(arr));
                    }
                    // user medal
                    ArrayList<CategoryItem> medals = null;
                    // Medals from "userMedal" come first and those from "userMedalList" are
                    // appended. For example, two from the first key and one from the second give
                    // three badges; with neither key, the badges are left unset.
                    if (jsonRoomMem.has("userMedal")) {
                        String medalStrs = jsonRoomMem.getString("userMedal");
                        if (medalStrs != null) {
                            medals = ResponseParser.parseMedals(medalStrs);
                        }
                    }
                    if (jsonRoomMem.has("userMedalList")) {
                        String medalListStrs = jsonRoomMem
                                .getString("userMedalList");
                        // If the first key was absent, or its parse gave null, the second list
                        // becomes the whole medal list.
                        if (medals == null) {
                            medals = ResponseParser.parseMedals(medalListStrs);
                        } else {
                            medals.addAll(ResponseParser
                                    .parseMedals(medalListStrs));
                        }
                    }
                    if (medals != null) {
                        roomMem.setBadges(medals);
                    }
                    
                    if(jsonRoomMem.has("identity")) {
                        roomMem.identity = jsonRoomMem.getInt("identity");
                    }
                    
                    // validId holds a JSON object as a string. An empty value is skipped;
                    // otherwise id, idType, newIdType and isLight fill the lucky id fields, each
                    // one only when present.
                    if(jsonRoomMem.has("validId")) {
                        String validId = jsonRoomMem.getString("validId");
                        if(!TextUtils.isEmpty(validId)) {
                            JSONObject idjson = new JSONObject(validId);
                            if(idjson.has("id")) {
                                roomMem.setLuckyId(idjson.getInt("id"));
                            }
                            if(idjson.has("idType")) {
                                roomMem.setLuckyIdType(idjson.getInt("idType"));
                            }
                            if(idjson.has("newIdType")) {
                                roomMem.setLuckyNewIdType(idjson.getInt("newIdType"));
                            }
                            if(idjson.has("isLight")) {
                                roomMem.setLuckyFlag(idjson.getInt("isLight"));
                            }
                        }
                        
                    }
                    
                    // Only the presence of "onLive" counts, not its value: present gives state 2,
                    // absent gives -1.
                    if (jsonRoomMem.has("onLive")) {
                        roomMem.state = 2;
                    } else {
                        roomMem.state = -1;
                    }

                    DebugLog.logInfo(tagName, "get mem->" + roomMem);
                    members.add(roomMem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A missing list is only logged; the counts are already set and members stays as it
            // was.
            DebugLog.logError(tagName, "userListStr=null");
        }       
    }

}
