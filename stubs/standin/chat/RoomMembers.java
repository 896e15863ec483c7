package standin.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.api.State;

/**
 * The game room's member list (10010206, SocketMessages.buildRangeMessage: startIndex, endIndex),
 * as game/room/parser2/RoomMemParser reads it: userCount (signed-in members), guestCount, the range
 * asked for and userList (JSON text) of the signed-in members in it, in the order they entered.
 */
final class RoomMembers {

    /** Where the stand-in's images are (StartFunctions.IMAGES). */
    private static final String IMAGES = "http://res.example";

    private RoomMembers() {
    }

    static JSONObject list(State state, long roomId, JSONObject request) throws Exception {
        State.Room room = state.rooms.get(roomId);
        JSONArray users = new JSONArray();
        int guests = 0;
        int start = Math.max(0, request.optInt("startIndex", 0));
        int end = request.optInt("endIndex", start);
        if (room != null) {
            int index = 0;
            for (long userId : room.members) {
                State.Account a = state.accounts.get(userId);
                if (a == null) {
                    guests++;
                    continue;
                }
                if (index >= start && index <= end) {
                    JSONObject u = new JSONObject();
                    u.put("userId", a.userId);
                    u.put("nickname", a.nickname);
                    u.put("richLevel", a.richLevel);
                    u.put("actorLevel", a.actorLevel);
                    u.put("gender", a.gender);
                    u.put("portrait_path_128", a.portrait.startsWith("http://") ? a.portrait : IMAGES + a.portrait);
                    users.put(u);
                }
                index++;
            }
        }
        JSONObject out = new JSONObject();
        out.put("MsgTag", 10010206);
        out.put("userCount", room == null ? 0 : room.members.size() - guests);
        out.put("guestCount", guests);
        out.put("startIndex", start);
        out.put("endIndex", end);
        out.put("userList", users.toString());
        return out;
    }
}
