package standin.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The functions that the main screen's live pages send beyond the start's room lists: the
 * followed-rooms page (the second page of the live tab) with its recommended rooms. Each answers
 * with the fields that the code's parser for it reads (named beside each function).
 */
final class MainAFunctions {

    static void register(ApiServer server) {
        server.add(80010006, MainAFunctions::followedRooms);
    }

    /**
     * 80010006, the rooms of those a user follows, and live rooms of others to follow
     * (FollowedRoomListParser: imagePrefix, roomList and recommendList, each as KKRoomNodeParser
     * reads a room).
     */
    private static JSONObject followedRooms(Call call) throws Exception {
        State.Account user = call.state.accounts.get(call.num("userId"));
        if (user == null) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        List<State.Room> followed = new ArrayList<State.Room>();
        List<State.Room> others = new ArrayList<State.Room>();
        for (State.Room room : call.state.rooms.values()) {
            if (user.follows.contains(room.ownerId)) {
                followed.add(room);
            } else if (room.live && room.ownerId != user.userId) {
                others.add(room);
            }
        }
        JSONObject answer = call.ok();
        answer.put("imagePrefix", StartFunctions.IMAGES);
        answer.put("roomList", rooms(call.state, followed));
        answer.put("recommendList", rooms(call.state, others));
        return answer;
    }

    private static JSONArray rooms(State state, List<State.Room> rooms) throws Exception {
        JSONArray list = new JSONArray();
        for (State.Room room : rooms) {
            list.put(StartFunctions.gameRoomJson(state, room));
        }
        return list;
    }
}
