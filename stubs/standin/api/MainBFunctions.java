package standin.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The functions that the main screen's other pages send (discover, my follows, settings: feedback,
 * the password, unbinding QQ and Weibo).
 * Gifts given are seeded under "mainb"/"giftRecords" (senderId, actorId, amount, daysAgo); the
 * hot rank is summed from them. Each function answers with the fields that the code's parser for
 * it reads (named beside each function).
 */
final class MainBFunctions {

    static void register(ApiServer server) {
        server.add(80010007, MainBFunctions::hotRank);
        server.add(80010008, MainBFunctions::latestRooms);
        server.add(10003012, MainBFunctions::managedRooms);
        server.add(10007001, MainBFunctions::feedback);
        server.add(40000012, MainBFunctions::setPassword);
        server.add(10001016, call -> unbind(call, 1, "qq", 1160102));
        server.add(10001017, call -> unbind(call, 2, "weibo", 1170102));
    }

    /** Per host, the gift amount received fromDay to toDay (exclusive) days ago, highest first. */
    private static List<Map.Entry<Long, Long>> ranked(State state, int fromDay, int toDay)
            throws Exception {
        JSONArray records = state.seed.getJSONObject("mainb").getJSONArray("giftRecords");
        Map<Long, Long> totals = new LinkedHashMap<Long, Long>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject g = records.getJSONObject(i);
            int day = g.getInt("daysAgo");
            if (day < fromDay || day >= toDay) {
                continue;
            }
            totals.merge(g.getLong("actorId"), g.getLong("amount"), Long::sum);
        }
        List<Map.Entry<Long, Long>> list = new ArrayList<Map.Entry<Long, Long>>(totals.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return list;
    }

    /** The hot rank's entry fields of one host (HotRankListParser.fillRankUser). */
    private static JSONObject rankUser(State.Account a, int rank, Map<Long, int[]> given) throws Exception {
        int[] gifts = given.get(a.userId);
        JSONObject u = new JSONObject();
        u.put("rank", rank);
        u.put("userId", a.userId);
        u.put("nickname", a.nickname);
        u.put("gender", a.gender);
        u.put("portrait", a.portrait.isEmpty() ? "/portrait/" + a.userId + ".jpg" : a.portrait);
        u.put("giftUsers", gifts == null ? 0 : gifts[0]);
        u.put("giftAmount", gifts == null ? 0 : gifts[1]);
        return u;
    }

    /**
     * 80010007, yesterday's hottest hosts by gifts received, count of them from start, with the
     * caller's own place (HotRankListParser: imagePrefix, rankTotal, userRank, rankList; an entry
     * has rank, userId, nickname, gender, portrait, giftUsers, giftAmount and, for the list, its
     * room's liveType, liveStream, roomMode, roomSource, screenType). A rank of 0 in userRank: the
     * caller is not on the list.
     */
    private static JSONObject hotRank(Call call) throws Exception {
        int start = (int) Math.max(0, call.num("start", 0));
        int count = (int) Math.max(0, call.num("count", 20));
        JSONArray records = call.state.seed.getJSONObject("mainb").getJSONArray("giftRecords");
        Map<Long, java.util.Set<Long>> senders = new HashMap<Long, java.util.Set<Long>>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject g = records.getJSONObject(i);
            if (g.getInt("daysAgo") == 1) {
                senders.computeIfAbsent(g.getLong("actorId"), k -> new java.util.HashSet<Long>()).add(g.getLong("senderId"));
            }
        }
        List<Map.Entry<Long, Long>> ranked = ranked(call.state, 1, 2);
        Map<Long, int[]> given = new HashMap<Long, int[]>();
        for (Map.Entry<Long, Long> e : ranked) {
            given.put(e.getKey(), new int[] {senders.get(e.getKey()).size(), e.getValue().intValue()});
        }
        JSONArray list = new JSONArray();
        for (int i = start; i < Math.min(ranked.size(), start + count); i++) {
            State.Account a = call.state.accounts.get(ranked.get(i).getKey());
            if (a == null) {
                continue;
            }
            JSONObject u = rankUser(a, i + 1, given);
            State.Room room = null;
            for (State.Room r : call.state.rooms.values()) {
                if (r.ownerId == a.userId) {
                    room = r;
                }
            }
            u.put("liveType", room != null && room.live ? 1 : 0);
            u.put("liveStream", room != null && room.live ? "rtmp://fms.stream.example/live/" + room.roomId : "");
            u.put("roomMode", room == null ? 0 : room.roomMode);
            u.put("roomSource", room == null ? 0 : room.roomSource);
            u.put("screenType", room == null ? 0 : room.screenType);
            list.put(u);
        }
        JSONObject answer = call.ok();
        answer.put("imagePrefix", StartFunctions.IMAGES);
        answer.put("rankTotal", ranked.size());
        State.Account me = call.state.accounts.get(call.num("userId", 0));
        if (me != null) {
            int place = 0;
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i).getKey() == me.userId) {
                    place = i + 1;
                }
            }
            answer.put("userRank", rankUser(me, place, given).toString());
        }
        answer.put("rankList", list.toString());
        return answer;
    }

    /**
     * 80010008, the rooms live now, the latest to go live first (LastLiveRoomListParser:
     * imagePrefix, expireTime in seconds until the next poll, roomTotal, roomList as
     * KKRoomNodeParser reads a room).
     */
    private static JSONObject latestRooms(Call call) throws Exception {
        List<State.Room> live = new ArrayList<State.Room>();
        for (State.Room room : call.state.rooms.values()) {
            if (room.live) {
                live.add(room);
            }
        }
        live.sort((a, b) -> Long.compare(b.liveStart, a.liveStart));
        JSONArray list = new JSONArray();
        for (State.Room room : live) {
            list.put(StartFunctions.gameRoomJson(call.state, room));
        }
        JSONObject answer = call.ok();
        answer.put("imagePrefix", StartFunctions.IMAGES);
        answer.put("expireTime", 60);
        answer.put("roomTotal", live.size());
        answer.put("roomList", list);
        return answer;
    }

    /** 10003012, the rooms that the caller manages: their own (RoomListParser: roomList, pageTotal). */
    private static JSONObject managedRooms(Call call) throws Exception {
        State.Account me = call.user();
        JSONArray list = new JSONArray();
        for (State.Room room : call.state.rooms.values()) {
            if (room.ownerId == me.userId) {
                list.put(StartFunctions.roomJson(call.state, room));
            }
        }
        JSONObject answer = call.ok();
        answer.put("roomList", list);
        answer.put("pageTotal", 1);
        return answer;
    }

    /** 10007001, keeps the caller's feedback text (TagCodeParser); empty text is bad input. */
    @SuppressWarnings("unchecked")
    private static JSONObject feedback(Call call) throws Exception {
        State.Account me = call.user();
        String content = call.text("content");
        if (content.trim().isEmpty()) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        ((List<String>) me.extra.computeIfAbsent("feedback", k -> new ArrayList<String>())).add(content);
        return call.ok();
    }

    /**
     * 40000012, sets the signed-in user's password (verify-code mode, no old password): "up" is
     * "u=USERID&p=NEW" in the credential form (TagCodeParser).
     */
    private static JSONObject setPassword(Call call) throws Exception {
        State.Account me = call.user();
        Map<String, String> up = Credentials.fields(call.str("up"));
        if (up == null || !String.valueOf(me.userId).equals(up.get("u"))
                || up.get("p") == null || up.get("p").isEmpty()) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        me.password = up.get("p");
        me.extra.remove("defPwd");
        return call.ok();
    }

    /**
     * 10001016 (QQ) and 10001017 (Weibo), unbinds that platform from the signed-in user
     * (TagCodeParser). Bound: the account signs in through the platform, or the platform is linked
     * to it (extra "qq" / "weibo", or the Weibo name that kkroom links). The only way in of an
     * account (no own name and password, no phone) cannot be unbound: onlyLogin, which
     * BindActivity tells apart; a platform that is not bound is bad input.
     */
    private static JSONObject unbind(Call call, int platform, String key, int onlyLogin) throws Exception {
        State.Account me = call.user();
        boolean signIn = me.platform == platform;
        boolean linked = me.extra.containsKey(key) || (platform == 2 && me.extra.containsKey("kkroom.weiboName"));
        if (!signIn && !linked) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        if (signIn && (me.name == null || me.password == null) && me.phone == null) {
            throw call.fail(onlyLogin);
        }
        if (signIn) {
            me.platform = 0;
            me.openId = null;
        }
        me.extra.remove(key);
        if (platform == 2) {
            me.extra.remove("kkroom.weiboName");
        }
        return call.ok();
    }
}
