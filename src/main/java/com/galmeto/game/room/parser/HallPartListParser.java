/*
 * Builds the list of hall parts from a response with a zero TagCode. Each partList entry becomes a
 * GiftPanelData with an id, a title and a type taken from onlineCount. Its rcdRooms string is
 * turned into RoomNode items by ResponseParser.parseRoomList, using the response's pathPrefix. The
 * first part is kept as sent. Each later part loses its rooms with play state 0, gets one of them
 * back when 3 or 1 rooms remain, and is dropped when no rooms are left. parts grows across parse
 * calls until reset clears it.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import com.galmeto.game.room.giftdata.GiftPanelData;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetch home page data list parser
 * 
 * 
 */
public class HallPartListParser extends JsonParser {

    /** The tag. */
    private final String tag;

    /** The hall parts list. */
    private ArrayList<GiftPanelData> parts;

    /** Instantiates a new hall part list parser. */
    public HallPartListParser() {
        tag = HallPartListParser.class.getSimpleName();
        parts = new ArrayList<GiftPanelData>();
    }

    @Override
    public int parse(String jsonStr) {
        // Stays -1 unless TagCode exists and is numeric.
        int parseCode = -1;

        try {
            json = new JSONObject(jsonStr);

            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if (tagCode != null) {
                    parseCode = Integer.parseInt(tagCode);
                }

                if (parseCode == 0) {
                    // When the key is absent, parseRoomList receives an empty prefix.
                    String pathPrefix = "";
                    if(json.has("pathPrefix")) {
                        pathPrefix = json.getString("pathPrefix");
                    }
                    String kkHomePartList = getString("partList");
                    if (!TextUtils.isEmpty(kkHomePartList)) {
                        JSONArray kkHomePartListArray = null;
                        JSONObject tempHomePartInfoObject = null;
                        GiftPanelData homePartInfo = null;
                        try {
                            kkHomePartListArray = new JSONArray(kkHomePartList);
                            for (int i = 0, size = kkHomePartListArray.length(); i < size; ++i) {
                                // An element that is not an object throws ClassCastException. The
                                // inner catch logs it and ends the loop, and the parts already
                                // added are kept.
                                tempHomePartInfoObject = (JSONObject) kkHomePartListArray.get(i);
                                if (tempHomePartInfoObject != null) {
                                    homePartInfo = new GiftPanelData();
                                    // The opt helpers come from the base class and read from the
                                    // element object passed in, not from the top-level json.
                                    homePartInfo.setId(optLong(tempHomePartInfoObject, "partId"));
                                    homePartInfo.setTitle(optString(tempHomePartInfoObject, "partName"));
                                    // onlineCount is stored through setType.
                                    homePartInfo.setType(optInt(tempHomePartInfoObject, "onlineCount"));
                                    String itemList = optString(tempHomePartInfoObject, "rcdRooms");
                                    // The first part is added even when its room list is empty or
                                    // missing, so it can end up with no items.
                                    if (i == 0) { //first item add directly
                                        if (!TextUtils.isEmpty(itemList)) {
                                            ArrayList<RoomNode> roomList = ResponseParser.parseRoomList(itemList, pathPrefix);
                                            if (roomList != null && roomList.size() > 0) {
                                                homePartInfo.setItems(roomList);
                                            }
                                        }

                                        parts.add(homePartInfo);
                                    } else { //others need to remove list item which is rest
                                        if (!TextUtils.isEmpty(itemList)) {
                                            ArrayList<RoomNode> roomList = ResponseParser.parseRoomList(itemList, pathPrefix);
                                            if (roomList == null || roomList.size() <= 0) {
                                                continue;
                                            }
                                            RoomNode restRoomNode = null;
                                            int currentIndex;
                                            // Walking backwards keeps the indices valid while
                                            // removing. The first match found, which is the last
                                            // room with state 0 in the original order, becomes
                                            // restRoomNode.
                                            for (currentIndex = roomList.size() - 1; currentIndex >= 0; currentIndex--) {
                                                if (roomList.get(currentIndex).getPlayState() == 0) {
                                                    restRoomNode = (restRoomNode == null ? roomList.get(currentIndex) : restRoomNode);
                                                    roomList.remove(currentIndex);
                                                }
                                            }
                                            // Example: with five rooms, two of them at state 0,
                                            // three remain and the later of the two is appended,
                                            // giving four. With six rooms, two at state 0, four
                                            // remain and nothing is put back.
                                            if(roomList.size() == 3 && restRoomNode != null) {
                                                roomList.add(restRoomNode);
                                            } else if (roomList.size() == 1 && restRoomNode != null) {
                                                roomList.add(restRoomNode);
                                            }

                                            // If every room had state 0, the size is 0, which is
                                            // neither 3 nor 1, so nothing is put back and the part
                                            // is skipped.
                                            if (roomList.size() == 0) {
                                                continue;
                                            }
                                            homePartInfo.setItems(roomList);
                                        }
                                        // When rcdRooms was empty, no items were set above, so the
                                        // part is kept only if getItems still reports rooms.
                                        if (homePartInfo.getItems() != null && homePartInfo.getItems().size() > 0) {
                                            parts.add(homePartInfo);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.logError(tag, "get HallPartsList failed");
                            e.printStackTrace();
                        }
                    } else {
                        DebugLog.logError(tag, "HallPartsList null");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            parseCode = -1;
        }

        return parseCode;
    }

    /**
     * Gets the hall parts list.
     * 
     * @return the hall parts list
     */
    public ArrayList<GiftPanelData> getParts() {
        return parts;
    }

    @Override
    public void reset() {
        // This empties the same list object, so a list returned earlier by getParts is emptied as
        // well.
        if (parts != null) {
            parts.clear();
        }
        json = null;
    }
}
