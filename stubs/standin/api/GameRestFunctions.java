package standin.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Functions of the game-rest part (name card, personal video page): a user's videos, a video's
 * likes and its comments (the danmaku). The videos and comments are seeded under "gamerest" in
 * seed.json and kept in the owner's {@code extra} ("gamerest.videos"), so reset() starts them over.
 * A like repeated by the same user is refused with module code n = 2.
 */
final class GameRestFunctions {

    private GameRestFunctions() {
    }

    static void register(ApiServer server) {
        server.add(20030001, GameRestFunctions::videoList);
        server.add(20030003, GameRestFunctions::videoSeen);
        server.add(20030004, GameRestFunctions::like);
        server.add(20020065, GameRestFunctions::comment);
        server.add(20020066, GameRestFunctions::comments);
        server.add(10005901, PayFunctions.limited(GameRestFunctions::order));
    }

    /** The videos of every user; each owner's are loaded from the seed the first time they are needed. */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> videos(State state) throws Exception {
        JSONObject part = state.seed.optJSONObject("gamerest");
        JSONArray seeded = part == null ? new JSONArray() : part.getJSONArray("videos");
        JSONArray comments = part == null ? new JSONArray() : part.getJSONArray("comments");
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (State.Account owner : state.accounts.values()) {
            List<JSONObject> own = (List<JSONObject>) owner.extra.get("gamerest.videos");
            if (own == null) {
                own = new ArrayList<JSONObject>();
                for (int i = 0; i < seeded.length(); i++) {
                    if (seeded.getJSONObject(i).getLong("userId") != owner.userId) {
                        continue;
                    }
                    JSONObject v = new JSONObject(seeded.getJSONObject(i).toString());
                    v.put("likes", new JSONArray());
                    JSONArray said = new JSONArray();
                    for (int j = 0; j < comments.length(); j++) {
                        if (comments.getJSONObject(j).getLong("newsId") == v.getLong("newsId")) {
                            said.put(new JSONObject(comments.getJSONObject(j).toString()));
                        }
                    }
                    v.put("comments", said);
                    own.add(v);
                }
                owner.extra.put("gamerest.videos", own);
            }
            all.addAll(own);
        }
        return all;
    }

    /**
     * 10005901, a top-up order of payMoney (fen) in paymentMode (22 WeChat), kept unpaid among the
     * caller's orders as PayFunctions keeps them (its limit and its notice of payment apply);
     * WxPayParser reads the WeChat prepay fields appid, partnerid, prepayid (the order's id),
     * package, noncestr, timestamp and sign. Other modes (Payeco, phone bill) get PayFunctions'
     * answer of their mode.
     */
    private static JSONObject order(Call call) throws Exception {
        State.Account me = call.user();
        PayFunctions.Order order = PayFunctions.newOrder(call, me, (int) call.num("paymentMode", 22));
        if (order.paymentMode != 22) {
            return PayFunctions.modeOrder(call, order);
        }
        long time = System.currentTimeMillis() / 1000;
        JSONObject answer = call.ok();
        answer.put("appid", "YOUR_WECHAT_APP_ID");
        answer.put("partnerid", "partner-" + me.userId);
        answer.put("prepayid", order.id);
        answer.put("package", "Sign=WXPay");
        answer.put("noncestr", Long.toHexString(order.id.hashCode() & 0xffffffffL));
        answer.put("timestamp", String.valueOf(time));
        answer.put("sign", Integer.toHexString((order.id + time).hashCode()));
        return answer;
    }

    /**
     * The name card's room fields (10005001, read by LoginResult): the user's room, its source and
     * screen type, whether it is live (liveType 1) and since when.
     */
    static void cardRoom(State state, State.Account a, JSONObject card) throws Exception {
        for (State.Room room : state.rooms.values()) {
            if (room.ownerId == a.userId) {
                card.put("roomId", room.roomId);
                card.put("roomSource", room.roomSource);
                card.put("screenType", room.screenType);
                card.put("liveType", room.live ? 1 : 0);
                if (room.live) {
                    card.put("liveStartTime", room.liveStart);
                }
                return;
            }
        }
    }

    private static JSONObject video(Call call, String key) throws Exception {
        long id = call.num(key);
        for (JSONObject v : videos(call.state)) {
            if (v.getLong("newsId") == id) {
                return v;
            }
        }
        throw call.fail(ApiServer.badInput(call.funcTag));
    }

    /**
     * 20030001, a user's videos, five a page (VideoListParser: pathPrefix, totalCount and videoList
     * of newsId, title, mediaUrl, imageUrl_272, viewTimes, content, state, publishTime).
     */
    private static JSONObject videoList(Call call) throws Exception {
        long userId = call.num("userId");
        if (!call.state.accounts.containsKey(userId)) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        int page = (int) Math.max(1, call.num("pageIndex", 1));
        List<JSONObject> own = new ArrayList<JSONObject>();
        for (JSONObject v : videos(call.state)) {
            if (v.getLong("userId") == userId) {
                own.add(v);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 5; i < Math.min(own.size(), page * 5); i++) {
            JSONObject v = own.get(i);
            list.put(new JSONObject()
                    .put("newsId", v.getLong("newsId"))
                    .put("title", v.getString("title"))
                    .put("content", v.getString("content"))
                    .put("mediaUrl", v.getString("media"))
                    .put("imageUrl_272", v.getString("image"))
                    .put("viewTimes", v.getInt("viewTimes"))
                    .put("state", 0)
                    .put("publishTime", v.getLong("publishTime")));
        }
        JSONObject answer = call.ok();
        answer.put("pathPrefix", StartFunctions.IMAGES);
        answer.put("totalCount", own.size());
        answer.put("videoList", list);
        return answer;
    }

    /** 20030003, a video opened by a user: one view more (TagCode only). */
    private static JSONObject videoSeen(Call call) throws Exception {
        JSONObject v = video(call, "newsId");
        v.put("viewTimes", v.getInt("viewTimes") + 1);
        return call.ok();
    }

    /** 20030004, the caller likes a video, once (TagCodeParser). */
    private static JSONObject like(Call call) throws Exception {
        State.Account me = call.user();
        JSONObject v = video(call, "newsId");
        JSONArray likes = v.getJSONArray("likes");
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getLong(i) == me.userId) {
                throw call.fail(call.code(2));
            }
        }
        likes.put(me.userId);
        return call.ok();
    }

    /** 20020065, a comment at a playback time (ms) by the uploader given (TagCodeParser). */
    private static JSONObject comment(Call call) throws Exception {
        JSONObject v = video(call, "videoId");
        String msg = call.str("msg");
        if (msg.trim().isEmpty()) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        v.getJSONArray("comments").put(new JSONObject()
                .put("userId", call.num("uploader", 0))
                .put("msg", msg)
                .put("time", call.num("time")));
        return call.ok();
    }

    /** 20020066, a video's comments (BarrageParser: "barrages", an array of msg and time as a string). */
    private static JSONObject comments(Call call) throws Exception {
        JSONObject v = video(call, "videoId");
        JSONArray out = new JSONArray();
        JSONArray all = v.getJSONArray("comments");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            out.put(new JSONObject().put("msg", c.getString("msg")).put("time", c.getLong("time")));
        }
        JSONObject answer = call.ok();
        answer.put("barrages", out.toString());
        return answer;
    }
}
