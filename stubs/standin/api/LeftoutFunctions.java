package standin.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in API functions (no real server can be had) of the screens brought in from the left-out
 * list: the rooms of a part (10002032, a CDN list) and a family's rank (10008003): its actors (the
 * leader and deputies) by actor level for the star rank (rankType 0), the accounts that joined it
 * by rich level for the rich rank (rankType 1). The stand-in keeps no history, so the time slot
 * asked for (slotType) ranks the same people.
 */
final class LeftoutFunctions {

    static void register(ApiServer server) {
        server.add(10008003, LeftoutFunctions::familyRank);
        server.add(10002032, LeftoutFunctions::partRooms);
    }

    /** 10008003, a family's rank (RoomListParser: pathPrefix, roomList of userId, nickname, levels, portrait). */
    private static JSONObject familyRank(Call call) throws Exception {
        long familyId = call.num("familyId");
        JSONArray families = call.state.seed.getJSONObject("meshowrest").getJSONArray("families");
        JSONObject family = null;
        for (int i = 0; i < families.length(); i++) {
            if (families.getJSONObject(i).getLong("familyId") == familyId) {
                family = families.getJSONObject(i);
            }
        }
        if (family == null) {
            throw call.fail(call.code(2));
        }
        long rankType = call.num("rankType");
        if (rankType != 0 && rankType != 1) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        List<State.Account> ranked = new ArrayList<State.Account>();
        if (rankType == 0) {
            ranked.add(call.state.accounts.get(family.getLong("leaderId")));
            JSONArray deputies = family.getJSONArray("deputies");
            for (int i = 0; i < deputies.length(); i++) {
                ranked.add(call.state.accounts.get(deputies.getLong(i)));
            }
            ranked.sort((a, b) -> b.actorLevel - a.actorLevel);
        } else {
            for (State.Account a : call.state.accounts.values()) {
                if (Long.valueOf(familyId).equals(a.extra.get("familyId"))) {
                    ranked.add(a);
                }
            }
            ranked.sort((a, b) -> b.richLevel - a.richLevel);
        }
        JSONArray list = new JSONArray();
        for (State.Account a : ranked) {
            list.put(new JSONObject().put("userId", a.userId).put("nickname", a.nickname)
                    .put("gender", a.gender).put("actorLevel", a.actorLevel).put("richLevel", a.richLevel)
                    .put("portrait_path_128", a.portrait.startsWith("http://") ? a.portrait : StartFunctions.IMAGES + a.portrait));
        }
        return call.ok().put("pathPrefix", "").put("roomList", list);
    }

    /** 10002032, a page (start, offset) of the rooms of a part, live ones first (RoomNodeListParser: roomList, roomTotal). */
    private static JSONObject partRooms(Call call) throws Exception {
        List<State.Room> rooms = new ArrayList<State.Room>(StartFunctions.roomsIn(call.state, (int) call.num("partId")));
        if (rooms.isEmpty() && !call.state.categories.containsKey((int) call.num("partId"))) {
            throw call.fail(call.code(2)); // a part that no category or room names
        }
        rooms.sort((a, b) -> a.live != b.live ? (a.live ? -1 : 1) : b.members.size() - a.members.size());
        int start = (int) call.num("start", 0);
        int offset = (int) call.num("offset", 20);
        JSONArray list = new JSONArray();
        for (int i = start; i < rooms.size() && i < start + offset; i++) {
            list.put(StartFunctions.roomJson(call.state, rooms.get(i)));
        }
        return call.ok().put("pathPrefix", "").put("roomList", list).put("roomTotal", rooms.size());
    }
}
