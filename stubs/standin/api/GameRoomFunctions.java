package standin.api;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The functions that the game room's HttpManager (game/room/http) sends beyond the start's: the
 * balance, follow and unfollow, a user's follows and fans, the room search, rooms by id, the gift
 * stars of the week and the ranks, the profile and first-sign-in updates and the sign-out. Each answers with the
 * fields that the code's parser for it reads (named beside each function).
 */
final class GameRoomFunctions {

    /** A follow of oneself or of nobody (module 103). */
    static final int FOLLOW_REFUSED = 1030102;

    static void register(ApiServer server) {
        server.add(10005030, GameRoomFunctions::balance);
        server.add(10003001, GameRoomFunctions::follow);
        server.add(10003002, GameRoomFunctions::unfollow);
        server.add(10003003, GameRoomFunctions::follows);
        server.add(10003004, GameRoomFunctions::fans);
        server.add(20020057, GameRoomFunctions::search);
        server.add(10002033, GameRoomFunctions::roomsByIds);
        server.add(10005002, GameRoomFunctions::updateProfile);
        server.add(10001008, GameRoomFunctions::firstProfile);
        server.add(10001025, GameRoomFunctions::signOut);
        server.add(10002009, GameRoomFunctions::giftStars);
        server.add(10002010, GameRoomFunctions::giftStars);
        server.add(10002004, GameRoomFunctions::rankList);
        server.add(10003013, GameRoomFunctions::userRank);
    }

    /** 10005030, the caller's balance (MoneyParser: money). */
    private static JSONObject balance(Call call) throws Exception {
        State.Account me = call.user();
        JSONObject answer = call.ok();
        answer.put("money", me.money);
        return answer;
    }

    /** 10003001, follows the users in followedIds (FollowFansParser: followFansList of followId, followFansCount). */
    private static JSONObject follow(Call call) throws Exception {
        State.Account me = call.user();
        JSONArray list = new JSONArray();
        for (String id : call.str("followedIds").split(",")) {
            long followId = Long.parseLong(id.trim());
            if (followId == me.userId || !call.state.accounts.containsKey(followId)) {
                throw call.fail(FOLLOW_REFUSED);
            }
            me.follows.add(followId);
            TaskFunctions.act(call.state, me, "follow");
            call.state.addMessage(me.userId, followId, 2, me.nickname + " followed you");
            list.put(new JSONObject().put("followId", followId).put("followFansCount", call.state.fansOf(followId)));
        }
        JSONObject answer = call.ok();
        answer.put("followFansList", list);
        return answer;
    }

    /** 10003002, stops following canceledId (TagCodeParser). */
    private static JSONObject unfollow(Call call) throws Exception {
        State.Account me = call.user();
        me.follows.remove(call.num("canceledId"));
        return call.ok();
    }

    /** 10003003, whom a user follows, a page (pageIndex, 1-based) at a time (RoomListParser: roomList, pageTotal). */
    private static JSONObject follows(Call call) throws Exception {
        State.Account user = account(call);
        List<State.Account> list = new ArrayList<State.Account>();
        for (long id : user.follows) {
            State.Account a = call.state.accounts.get(id);
            if (a != null) {
                list.add(a);
            }
        }
        return userPage(call, list, "roomList");
    }

    /** 10003004, who follows a user (RoomListParser: fansList, read when roomList is absent; pageTotal). */
    private static JSONObject fans(Call call) throws Exception {
        State.Account user = account(call);
        List<State.Account> list = new ArrayList<State.Account>();
        for (State.Account a : call.state.accounts.values()) {
            if (a.follows.contains(user.userId)) {
                list.add(a);
            }
        }
        return userPage(call, list, "fansList");
    }

    private static final int PAGE = 20;

    private static JSONObject userPage(Call call, List<State.Account> users, String key) throws Exception {
        int page = (int) Math.max(1, call.num("pageIndex", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(users.size(), page * PAGE); i++) {
            list.put(userRoom(call.state, users.get(i)));
        }
        JSONObject answer = call.ok();
        answer.put(key, list);
        answer.put("pageTotal", (users.size() + PAGE - 1) / PAGE);
        return answer;
    }

    private static State.Account account(Call call) throws Exception {
        State.Account user = call.state.accounts.get(call.num("userId"));
        if (user == null) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        return user;
    }

    /** A user as the room lists show one: their room when they have one, else their own fields. */
    static JSONObject userRoom(State state, State.Account a) throws Exception {
        for (State.Room room : state.rooms.values()) {
            if (room.ownerId == a.userId) {
                return StartFunctions.roomJson(state, room);
            }
        }
        JSONObject user = StartFunctions.userFields(state, a);
        user.put("city", a.city);
        user.put("liveType", 0);
        return user;
    }

    /**
     * 20020057, rooms whose actor's nickname holds the keywords or whose id they are (NewRoomParser:
     * roomList, roomTotal, pathPrefix), start and offset as sent.
     */
    private static JSONObject search(Call call) throws Exception {
        String words = URLDecoder.decode(call.str("keywords"), "UTF-8").trim().toLowerCase();
        List<State.Room> found = new ArrayList<State.Room>();
        for (State.Room room : call.state.rooms.values()) {
            State.Account owner = call.state.accounts.get(room.ownerId);
            if (String.valueOf(room.roomId).equals(words)
                    || (owner != null && owner.nickname != null && owner.nickname.toLowerCase().contains(words))) {
                found.add(room);
            }
        }
        int start = (int) Math.max(0, call.num("start", 0));
        int offset = (int) Math.max(0, call.num("offset", found.size()));
        JSONArray list = new JSONArray();
        for (State.Room room : found.subList(Math.min(start, found.size()), Math.min(found.size(), start + offset))) {
            list.put(StartFunctions.roomJson(call.state, room));
        }
        JSONObject answer = call.ok();
        answer.put("pathPrefix", "");
        answer.put("roomList", list);
        answer.put("roomTotal", found.size());
        return answer;
    }

    /** 10002033, the rooms of the ids given ("userIds": "1,2,3"; RoomPageParser: roomList, pageTotal, pathPrefix). */
    private static JSONObject roomsByIds(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : call.str("userIds").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            State.Room room = call.state.rooms.get(Long.parseLong(id.trim()));
            if (room != null) {
                list.put(StartFunctions.roomJson(call.state, room));
            }
        }
        JSONObject answer = call.ok();
        answer.put("pathPrefix", "");
        answer.put("roomList", list);
        answer.put("pageTotal", 1);
        return answer;
    }

    /** 10005002, the caller's nickname (URL-encoded), gender, city id and photo, those sent (TagCodeParser). */
    private static JSONObject updateProfile(Call call) throws Exception {
        State.Account me = call.user();
        if (call.has("nickname")) {
            me.nickname = URLDecoder.decode(call.str("nickname"), "UTF-8");
        }
        if (call.has("gender")) {
            me.gender = (int) call.num("gender");
        }
        if (call.has("city")) {
            me.cityId = (int) call.num("city");
        }
        if (call.has("photo")) {
            me.portrait = call.str("photo");
        }
        TaskFunctions.act(call.state, me, "profile");
        return call.ok();
    }

    /**
     * 10001008, after a first sign-in: gender, nickname (URL-encoded, when changed) and the rooms
     * chosen to follow ("followedIds": "1,2"; TagCodeParser).
     */
    private static JSONObject firstProfile(Call call) throws Exception {
        State.Account me = call.user();
        me.gender = (int) call.num("gender", me.gender);
        if (call.has("nickname")) {
            me.nickname = URLDecoder.decode(call.str("nickname"), "UTF-8");
        }
        for (String id : call.str("followedIds", "").split(",")) {
            if (!id.trim().isEmpty()) {
                State.Room room = call.state.rooms.get(Long.parseLong(id.trim()));
                if (room != null && room.ownerId != me.userId) {
                    me.follows.add(room.ownerId);
                }
            }
        }
        return call.ok();
    }

    /**
     * 10002009 (this week) / 10002010 (last week), a CDN list: for each gift, who got the most of it
     * (userType 0, the stars) or sent the most of it (userType 1, the rich), from the gifts seeded
     * under "gameroom"/"giftStars" (GiftStarParser: giftStarList of userId, giftId, giftName, total,
     * nickname, actorLevel, richLevel, androidIcon).
     */
    private static JSONObject giftStars(Call call) throws Exception {
        int week = call.funcTag == 10002009 ? 0 : 1;
        boolean rich = call.num("userType", 0) == 1;
        JSONArray sent = call.state.seed.getJSONObject("gameroom").getJSONArray("giftStars");
        Map<Integer, Map<Long, Long>> perGift = new TreeMap<Integer, Map<Long, Long>>();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject g = sent.getJSONObject(i);
            if (g.getInt("week") != week) {
                continue;
            }
            long who = g.getLong(rich ? "senderId" : "actorId");
            Map<Long, Long> totals = perGift.computeIfAbsent(g.getInt("giftId"), k -> new HashMap<Long, Long>());
            totals.merge(who, g.getLong("total"), Long::sum);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Map<Long, Long>> e : perGift.entrySet()) {
            State.Gift gift = call.state.gifts.get(e.getKey());
            Map.Entry<Long, Long> top = Collections.max(e.getValue().entrySet(), Map.Entry.comparingByValue());
            State.Account a = call.state.accounts.get(top.getKey());
            if (gift == null || a == null) {
                continue;
            }
            list.put(new JSONObject().put("userId", a.userId).put("nickname", a.nickname)
                    .put("actorLevel", a.actorLevel).put("richLevel", a.richLevel)
                    .put("giftId", gift.id).put("giftName", gift.name).put("total", top.getValue())
                    .put("androidIcon", StartFunctions.IMAGES + "/gift/" + gift.id + ".png"));
        }
        JSONObject answer = call.ok();
        answer.put("giftStarList", list);
        return answer;
    }

    /** The gifts of the seeded weeks ("gameroom"/"giftStars"): slotType 0 this week's, else all. */
    private static List<JSONObject> giftsSent(Call call) throws Exception {
        boolean thisWeek = call.num("slotType", 0) == 0;
        JSONArray sent = call.state.seed.getJSONObject("gameroom").getJSONArray("giftStars");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject g = sent.getJSONObject(i);
            if (!thisWeek || g.getInt("week") == 0) {
                list.add(g);
            }
        }
        return list;
    }

    /** The accounts by the value their gifts came to, highest first, at most count of them. */
    private static JSONObject ranked(Call call, Map<Long, Long> value) throws Exception {
        List<Map.Entry<Long, Long>> order = new ArrayList<Map.Entry<Long, Long>>(value.entrySet());
        order.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        int count = (int) Math.max(0, call.num("count", 20));
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, Long> e : order.subList(0, Math.min(count, order.size()))) {
            State.Account a = call.state.accounts.get(e.getKey());
            if (a != null) {
                list.put(userRoom(call.state, a).put("contribution", e.getValue()));
            }
        }
        JSONObject answer = call.ok();
        answer.put("roomList", list);
        answer.put("pageTotal", 1);
        return answer;
    }

    /**
     * 10002004, a CDN rank: rankType 0 the stars by the value of the gifts they got, 1 the rich by
     * what they sent (RoomListParser: roomList with contribution).
     */
    private static JSONObject rankList(Call call) throws Exception {
        boolean rich = call.num("rankType", 0) == 1;
        Map<Long, Long> value = new HashMap<Long, Long>();
        for (JSONObject g : giftsSent(call)) {
            State.Gift gift = call.state.gifts.get(g.getInt("giftId"));
            long worth = g.getLong("total") * (gift == null ? 0 : gift.price);
            value.merge(g.getLong(rich ? "senderId" : "actorId"), worth, Long::sum);
        }
        return ranked(call, value);
    }

    /** 10003013, a CDN list of who gave a user the most (RoomListParser: roomList with contribution). */
    private static JSONObject userRank(Call call) throws Exception {
        long userId = call.num("userId");
        Map<Long, Long> value = new HashMap<Long, Long>();
        for (JSONObject g : giftsSent(call)) {
            if (g.getLong("actorId") == userId) {
                State.Gift gift = call.state.gifts.get(g.getInt("giftId"));
                value.merge(g.getLong("senderId"), g.getLong("total") * (gift == null ? 0 : gift.price), Long::sum);
            }
        }
        return ranked(call, value);
    }

    /** 10001025, signs the caller out: the token no longer matches (TagCodeParser). */
    private static JSONObject signOut(Call call) throws Exception {
        if ("api.example".equals(call.host)) {
            // kkplugin sends the same FuncTag to api.example for the user's info
            return KkpluginFunctions.userInfo(call);
        }
        State.Account me = call.user();
        me.token = null;
        return call.ok();
    }
}
