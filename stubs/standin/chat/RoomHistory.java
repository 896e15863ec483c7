package standin.chat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.api.State;

/**
 * The room chat's history, as the room's history screen asks for it (meshow RoomMessageHistory,
 * SocketMessages.buildRoomPingMessage 10010264 for the public lines and buildRoomQueryMessage
 * 10010263 for the caller's private ones; "i" only lines said before this time, "c" at most this
 * many, the newest). The answer carries them in "msgList", each in the fields of the live chat line
 * that ChatMessageParser reads, with the time it was said ("time", ms), as
 * meshow/room/parser2/RedPacketMessage reads them. Lines of rooms the seed does not hold are kept
 * nowhere.
 */
final class RoomHistory {

    private RoomHistory() {
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> lines(State.Room room) {
        Object list = room.extra.get("chat.history");
        if (list == null) {
            list = new ArrayList<JSONObject>();
            room.extra.put("chat.history", list);
        }
        return (List<JSONObject>) list;
    }

    /** A chat line said in the room (10010300 or 10010209 as relayed). */
    static void record(State state, long roomId, JSONObject line) throws Exception {
        State.Room room = state.rooms.get(roomId);
        if (room != null) {
            JSONObject kept = new JSONObject(line.toString());
            kept.put("time", System.currentTimeMillis());
            lines(room).add(kept);
        }
    }

    static JSONObject page(State state, long roomId, long userId, JSONObject request) throws Exception {
        int msgTag = request.optInt("MsgTag");
        long before = request.optLong("i", 0);
        int count = request.optInt("c", 30);
        State.Room room = state.rooms.get(roomId);
        List<JSONObject> found = new ArrayList<JSONObject>();
        if (room != null) {
            for (JSONObject line : lines(room)) {
                boolean whisper = line.optInt("chatType") == 2;
                boolean mine = line.optLong("sUserId") == userId || line.optLong("dUserId") == userId;
                if ((msgTag == 10010263 ? whisper && mine : !whisper)
                        && (before <= 0 || line.optLong("time") < before)) {
                    found.add(line);
                }
            }
        }
        JSONArray msgList = new JSONArray();
        for (JSONObject line : found.subList(Math.max(0, found.size() - count), found.size())) {
            msgList.put(line);
        }
        JSONObject out = new JSONObject();
        out.put("MsgTag", msgTag);
        out.put("msgList", msgList);
        return out;
    }
}
