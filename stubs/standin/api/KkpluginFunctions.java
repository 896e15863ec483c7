package standin.api;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Going live (kkplugin): the application to go live (10006058 its state, 10006059 sending one),
 * the show's title (10005055), the address to push the show to (60001004), the figures of the
 * show (80010201), and the room server's answer with the room's chat socket (room.example /
 * room-test.example, ?roomId=, see {@link #address}).
 *
 * An application waits for review (state 0) until approved; the seed's "kkplugin" key lists the
 * users already approved ("approved") and those refused, with the reason ("refused"). With no
 * application the state is -2. Only an approved user gets a push address; asking for one starts
 * the show in the user's own room (live, liveStart), whose figures 80010201 then gives. The same
 * address goes to the room's owner over the room's chat socket when the owner enters live mode
 * (10010210, see {@link #liveAddress}), and to whoever enters the room once the show runs.
 */
public final class KkpluginFunctions {

    /** The codes of the submit answer that the apply screen tells apart (ApplyResultCallback). */
    static final int ID_NUMBER_USED = 1000605901;
    static final int PHONE_USED = 1000605902;

    static final String PUSH_STREAM = "rtmp://push.stream.example/live";

    static void register(ApiServer server) {
        server.add(10006058, KkpluginFunctions::applyState);
        server.add(10006059, KkpluginFunctions::apply);
        server.add(10005055, KkpluginFunctions::roomTheme);
        server.add(60001004, KkpluginFunctions::pushAddress);
        server.add(80010201, KkpluginFunctions::showFigures);
    }

    /**
     * 10001025 as kkplugin sends it (api.example; the game room's and meshow's hosts sign out, see
     * GameRoomFunctions): the caller's info (UserInfoParser: userId, nickname, city).
     */
    static JSONObject userInfo(Call call) throws Exception {
        State.Account me = call.user();
        JSONObject answer = call.ok();
        answer.put("userId", me.userId);
        answer.put("nickname", me.nickname);
        answer.put("city", me.cityId);
        return answer;
    }

    /** The state of one's application: -2 none, 0 in review, -1 refused, 1 approved. */
    static int stateOf(State state, State.Account me) {
        Object stored = me.extra.get("kkplugin.applyState");
        if (stored != null) {
            return (Integer) stored;
        }
        JSONObject seed = state.seed.optJSONObject("kkplugin");
        if (seed != null) {
            org.json.JSONArray approved = seed.optJSONArray("approved");
            for (int i = 0; approved != null && i < approved.length(); i++) {
                if (approved.optLong(i) == me.userId) {
                    return 1;
                }
            }
            if (seed.optJSONObject("refused") != null && seed.optJSONObject("refused").has(String.valueOf(me.userId))) {
                return -1;
            }
        }
        return -2;
    }

    /** CertificationInfoParser: state, and refuseReason for a refused one. */
    private static JSONObject applyState(Call call) throws Exception {
        State.Account me = call.user();
        int state = stateOf(call.state, me);
        JSONObject answer = call.ok();
        answer.put("state", state);
        if (state == -1) {
            JSONObject refused = call.state.seed.optJSONObject("kkplugin").optJSONObject("refused");
            answer.put("refuseReason", refused.optString(String.valueOf(me.userId)));
        }
        return answer;
    }

    /**
     * TagCodeParser: the application (realName, identityNumber, mobile, identityPictureOnHand)
     * goes to review. An ID number or phone that another user applied with is refused.
     */
    @SuppressWarnings("unchecked")
    private static JSONObject apply(Call call) throws Exception {
        State.Account me = call.user();
        String realName = call.str("realName");
        String idNumber = call.str("identityNumber");
        String mobile = call.str("mobile");
        String picture = call.str("identityPictureOnHand");
        if (!idNumber.matches("[0-9]{17}[0-9xX]") || !mobile.matches("[0-9]{11}")) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        for (State.Account other : call.state.accounts.values()) {
            Map<String, String> form = (Map<String, String>) other.extra.get("kkplugin.application");
            if (other != me && form != null) {
                if (form.get("identityNumber").equalsIgnoreCase(idNumber)) {
                    throw call.fail(ID_NUMBER_USED);
                }
                if (form.get("mobile").equals(mobile)) {
                    throw call.fail(PHONE_USED);
                }
            }
        }
        Map<String, String> form = new java.util.HashMap<String, String>();
        form.put("realName", realName);
        form.put("identityNumber", idNumber);
        form.put("mobile", mobile);
        form.put("identityPictureOnHand", picture);
        me.extra.put("kkplugin.application", form);
        me.extra.put("kkplugin.applyState", 0);
        return call.ok();
    }

    /** The user's own room, made when the user first goes live. */
    static State.Room roomOf(State state, State.Account me) {
        State.Room room = state.rooms.get(me.userId);
        if (room == null) {
            room = new State.Room();
            room.roomId = me.userId;
            room.ownerId = me.userId;
            state.rooms.put(room.roomId, room);
        }
        return room;
    }

    /**
     * The chat server's answer to the owner's live-mode enter (10010210, MessageBuilder.roomEnterMsg):
     * the show's address (see {@link #roomAddress}), null for anyone else than an approved owner in
     * the own room. The show starts on the first ask and keeps its address (the owner's clients keep
     * the first address they get, through a reconnect too).
     */
    public static JSONObject liveAddress(State state, long roomId, long userId) throws Exception {
        State.Account me = state.accounts.get(userId);
        if (me == null || roomId != userId || stateOf(state, me) != 1) {
            return null;
        }
        State.Room room = roomOf(state, me);
        if (!room.extra.containsKey("kkplugin.mediaAddress")) {
            room.live = true;
            room.liveStart = System.currentTimeMillis();
            room.extra.put("kkplugin.mediaAddress", PUSH_STREAM + "/" + me.userId + "_" + room.liveStart);
        }
        return roomAddress(room);
    }

    /**
     * 10010210 as the chat server sends it to whoever enters a room, and to the owner's ask
     * (RoomAddressParser, LiveAddressParser): roomId and mediaAddress, the address of the show
     * pushed from the room, JSON null before one started (its owner then asks, see
     * {@link #liveAddress}).
     */
    public static JSONObject roomAddress(State.Room room) throws Exception {
        Object address = room.extra.get("kkplugin.mediaAddress");
        JSONObject answer = new JSONObject();
        answer.put("MsgTag", 10010210);
        answer.put("roomId", room.roomId);
        answer.put("mediaAddress", address == null ? JSONObject.NULL : address);
        return answer;
    }

    /**
     * 10010358 as the chat server sends it in a live room (PosterParser): the room's poster, the
     * same image in poster, poster_272 and poster_1280.
     */
    public static JSONObject poster(State.Room room) throws Exception {
        String url = StartFunctions.image(room.poster, "/poster/" + room.roomId + ".jpg");
        JSONObject answer = new JSONObject();
        answer.put("MsgTag", 10010358);
        answer.put("poster", url);
        answer.put("poster_272", url);
        answer.put("poster_1280", url);
        return answer;
    }

    /** TagCodeParser: the title of the user's show (roomTheme, URL-encoded). */
    private static JSONObject roomTheme(Call call) throws Exception {
        State.Account me = call.user();
        String theme = call.text("roomTheme");
        if (theme.isEmpty()) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        roomOf(call.state, me).theme = theme;
        return call.ok();
    }

    /**
     * PushStreamParser: pushStream and pushCode, the address to push to. Only for an approved
     * user; the show starts in the user's room.
     */
    @SuppressWarnings("unchecked")
    private static JSONObject pushAddress(Call call) throws Exception {
        State.Account me = call.user();
        if (stateOf(call.state, me) != 1) {
            throw call.fail(call.code(2));
        }
        State.Room room = roomOf(call.state, me);
        room.live = true;
        room.liveStart = System.currentTimeMillis();
        List<String> shares = (List<String>) me.extra.get("kkroom.shares");
        room.extra.put("kkplugin.sharesBefore", shares == null ? 0 : shares.size());
        JSONObject answer = call.ok();
        answer.put("pushStream", PUSH_STREAM);
        answer.put("pushCode", me.userId + "_" + room.liveStart);
        return answer;
    }

    /**
     * RoomLiveStatsParser: livetime (seconds of the show so far, or of the last one),
     * audiencecount (who is in the room), sharecount (shares since the show started); the room
     * server keeps no tally of chat lines and gifts, so those are 0.
     */
    @SuppressWarnings("unchecked")
    private static JSONObject showFigures(Call call) throws Exception {
        State.Room room = call.state.rooms.get(call.num("roomId"));
        if (room == null || room.liveStart == 0) {
            throw call.fail(call.code(1));
        }
        State.Account owner = call.state.accounts.get(room.ownerId);
        List<String> shares = owner == null ? null : (List<String>) owner.extra.get("kkroom.shares");
        Object before = room.extra.get("kkplugin.sharesBefore");
        JSONObject answer = call.ok();
        answer.put("livetime", (System.currentTimeMillis() - room.liveStart) / 1000);
        answer.put("audiencecount", room.members.size());
        answer.put("sharecount", (shares == null ? 0 : shares.size()) - (before == null ? 0 : (Integer) before));
        answer.put("chatcount", 0);
        answer.put("giftcount", 0);
        answer.put("gifttotal", 0);
        return answer;
    }

    /**
     * RoomSocketParser's {ErrTag, roomId, ws, permit} for room.example/?roomId=&userId= (the
     * going-live room's chat socket): a known room, or the own room of a known user; ErrTag 1
     * otherwise. permit is 1 when the user owns the room (may broadcast in it). Null for any
     * other host.
     */
    static String address(State state, String host, String path, String query) {
        if (!host.equals("room.example") && !host.equals("room-test.example")) {
            return null;
        }
        try {
            long roomId = -1;
            long userId = -1;
            for (String pair : query.split("&")) {
                if (pair.startsWith("roomId=")) {
                    roomId = Long.parseLong(pair.substring("roomId=".length()));
                } else if (pair.startsWith("userId=")) {
                    userId = Long.parseLong(pair.substring("userId=".length()));
                }
            }
            JSONObject answer = new JSONObject();
            boolean known = state.rooms.containsKey(roomId) || state.accounts.containsKey(roomId);
            answer.put("ErrTag", known ? 0 : 1);
            if (known) {
                answer.put("roomId", roomId);
                answer.put("ws", standin.chat.ChatServer.URL);
                // the room's owner may broadcast in it (the screen capture asks for this)
                State.Room room = state.rooms.get(roomId);
                answer.put("permit", userId == roomId || (room != null && room.ownerId == userId) ? 1 : 0);
            }
            return answer.toString();
        } catch (Exception e) {
            return "{\"ErrTag\":1}";
        }
    }
}
