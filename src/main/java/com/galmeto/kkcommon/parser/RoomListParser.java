/*
 * Parses a room list response. With TagCode 0, it records the path prefix and room total when
 * present. It then passes the "roomList" text, or failing that the "fansList" text, together with
 * the prefix, to ResponseParser.parseRoomList and appends the result. Rooms accumulate across
 * calls in one list, which parse recreates if reset has set it to null.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONObject;

public final class RoomListParser extends JsonParser {
    private final String TAG = "RoomParser";

    private final String roomListKey = "roomList";

    private final String fansListKey = "fansList";

    private final String pageTotalKey = "pageTotal";

    private final String pathPrefixKey = "pathPrefix";

    private final String roomTotalKey = "roomTotal";

    // path prefix handed to the room list parsing
    protected String pathPrefix;

    private ArrayList<RoomNode> rooms = new ArrayList<>();

    // the data of the total pages
    private int pageTotal;

    private int roomTotal; // the data of the total rooms

    @Override
    public int parse(final String jsonStr) {
        DebugLog.logInfo(TAG, "jsonStr->" + jsonStr);

        int resultCode = -1;
        if (rooms == null) {
            rooms = new ArrayList<>();
        }
        try {
            // Stored in the inherited field because getString and getInt below read from it.
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                final String tag = json.getString("TagCode");
                if (tag != null) {
                    resultCode = Integer.parseInt(tag);
                }
                // This check sits inside the TagCode branch, so a response without TagCode changes
                // nothing and returns -1.
                if (resultCode == 0) {
                    if (json.has(pathPrefixKey)) {
                        // pathPrefix must be set before the room list is parsed, since it is
                        // passed along. A response without the key keeps the prefix from the
                        // previous parse.
                        pathPrefix = json.getString(pathPrefixKey);
                    }
                    if (json.has(roomTotalKey)) {
                        roomTotal = json.getInt(roomTotalKey);
                    }
                    final String roomsStr = getString(roomListKey);
                    if (roomsStr != null) {
                        rooms.addAll(ResponseParser.parseRoomList(roomsStr, pathPrefix));
                    } else {
                        final String followRoomsStr = getString(fansListKey);
                        if (followRoomsStr != null) {
                            rooms.addAll(ResponseParser.parseRoomList(followRoomsStr, pathPrefix));
                        }
                    }
                    pageTotal = getInt(pageTotalKey);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // Any error, including a non-numeric TagCode, returns -1, but rooms added before the
            // failure remain in the list.
            resultCode = -1;
        }
        return resultCode;
    }


    public ArrayList<RoomNode> getRooms() {
        return rooms;
    }


    public int getPageTotal() {
        return pageTotal;
    }


    @Override
    public void reset() {
        json = null;
        if (rooms != null) {
            rooms.clear();
        }
        rooms = null;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    public int getRoomTotal() {
        return roomTotal;
    }

}
