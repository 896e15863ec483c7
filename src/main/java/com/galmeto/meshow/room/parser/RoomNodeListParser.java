/*
 * Turns a room-list response into RoomNode objects. parse checks TagCode and, on 0, reads the
 * roomList string, converts each array element through parseRoomList, appends the results to rooms
 * and then stores roomTotal. Nodes accumulate across parse calls on one instance because only
 * reset empties the list, and reset also drops it. Any exception makes parse return -1.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

public final class RoomNodeListParser extends JsonParser {
    private final String tag = "RoomParser";

    private final String roomListKey = "roomList";
    private final String roomTotalKey = "roomTotal";
    private final String iconKey = "icon";

    private ArrayList<RoomNode> rooms;

    private int roomTotal;

    public RoomNodeListParser() {
        rooms = new ArrayList<RoomNode>();
    }

    @Override
    public int parse(String jsonData) {

        int tagCode = -1;
        // Logs the whole raw response before parsing.
        DebugLog.logInfo(tag, "jsonStr->" + jsonData);
        try {
            json = new JSONObject(jsonData);
            if (json.has("TagCode")) {
                String tagCodeText = json.getString("TagCode");
                if (tagCodeText != null) {
                    tagCode = Integer.parseInt(tagCodeText);
                }
                if (tagCode == 0) {
                    String roomList = getString(roomListKey);
                    if (roomList != null) {
                        // Appends rather than replaces, so a second parse on the same instance
                        // adds its nodes after those of the first.
                        rooms.addAll(parseRoomList(roomList));
                    }

                    roomTotal = getInt(roomTotalKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also covers a TagCode that parsed to 0 before a later read failed, so callers do not
            // see success with partial data.
            tagCode = -1;
        }

        return tagCode;
    }

    public ArrayList<RoomNode> getRooms() {
        return rooms;
    }

    public int getRoomTotal() {
        return roomTotal;
    }

    /**
     * Builds a fresh list on each call. An exception stops the loop and returns the nodes built
     * before the bad element, so if the third element is malformed, the first two are still
     * returned.
     */
    private static ArrayList<RoomNode> parseRoomList(String jsonData) {
        ArrayList<RoomNode> list = new ArrayList<RoomNode>();

        try {
            JSONArray roomArray = new JSONArray(jsonData);
            int num = roomArray.length();
            for (int i = 0; i < num; i++) {
                // An element that is not a JSON object throws on the cast, which ends the loop
                // through the catch below.
                JSONObject tempRoom = (JSONObject) roomArray.get(i);

                RoomNode node = new RoomNode();

                
                if (tempRoom.has("userId")) {
                    // The same userId value is used as both the room id and the user id.
                    node.setRoomId(tempRoom.getLong("userId"));
                    node.setUserId(tempRoom.getLong("userId"));
                }
                
                if (tempRoom.has("actorLevel")) {
                    node.setActorLevel(tempRoom.getInt("actorLevel"));
                }
                if (tempRoom.has("onlineCount")) {
                    node.setCurMembers(tempRoom.getInt("onlineCount"));
                }
                if (tempRoom.has("poster_path_272")) {
                    node.setRoomNormalThumb(tempRoom
                            .getString("poster_path_272"));
                }
                
                if (tempRoom.has("poster_path_1280")) {
                    node.setRoomBigThumb(tempRoom
                            .getString("poster_path_1280"));
                }
                if (tempRoom.has("max")) {
                    node.setMaxMembers(tempRoom.getInt("max"));
                }
                if (tempRoom.has("playtime")) {
                    node.setPlayTime(tempRoom.getLong("playtime"));
                }
                if (tempRoom.has("richLevel")) {
                    node.setRichLevel(tempRoom.getInt("richLevel"));
                }
                
                if (tempRoom.has("nickname")) {
                    String name = tempRoom.getString("nickname");
                    // Surrounding whitespace is removed, so "  abc " is stored as "abc".
                    name = name.trim();
                    node.setRoomName(name);
                }
                if (tempRoom.has("gender")) {
                    node.setSex(tempRoom.getInt("gender"));
                }
                if (tempRoom.has("liveType")) {
                    node.setPlayState(tempRoom.getInt("liveType"));
                }
                if (tempRoom.has("isRookie")) {
                    node.setIsNewBeauty(tempRoom.getInt("isRookie"));
                }
                if (tempRoom.has("isWeekly")) {
                    node.setIsWeekStar(tempRoom.getInt("isWeekly"));
                }
                if (tempRoom.has("roomMode")) {
                    node.setRoomMode(tempRoom.getInt("roomMode"));
                }
                if (tempRoom.has("icon")) {
                    node.setRoomIcon(tempRoom.getInt("icon"));
                }
                if (tempRoom.has("roomSource")) {
                    node.setRoomSource(tempRoom.getInt("roomSource"));
                }
                // Unlike the fields above, which stay unset when absent, screenType always gets a
                // value: optInt falls back to 1 when the key is missing or not an integer.
                node.setStreamType(tempRoom.optInt("screenType", 1));
                DebugLog.logInfo("RoomParser", "roomlist add->" + node);
                list.add(node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void reset() {
        json = null;
        if (rooms != null)
            rooms.clear();
        rooms = null;
    }

}
