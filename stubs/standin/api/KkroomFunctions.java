package standin.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The room red packets of kkcommon (room/redpackage): the config of a room's red packets
 * (20031005), sending one (20031006), taking a share (20031007) and a room's red packets
 * (20031008). The rules come from the seed's "kkroom" key: count and money limits, the wealth
 * level needed, the anchor coffers (money an anchor may add to red packets in the anchor's own
 * room) and the price of the broadcast that can go with a red packet. Also the two calls of the
 * share screen (kkcommon/share): the Weibo name link (10001015) and the share record (80010101);
 * and the addresses a room asks for before it plays (kkcommon/play, kkcommon/room) besides its
 * stream (60001002, in KkbaseFunctions): its chat socket (room.showlive.example /
 * game.showlive.example, ?roomId=) and the stream hosts to pull from (pull-ip.video.example), see
 * {@link #address}.
 */
final class KkroomFunctions {

    /** Codes the red packet screens tell apart. */
    static final int SEND_UNAVAILABLE = 31060008;
    static final int SEND_RICH_LEVEL = 31060004;
    static final int GRAB_ALREADY = 31070002;
    static final int GRAB_NONE_LEFT = 31070003;
    static final int GRAB_EXPIRED = 31070004;
    static final int GRAB_RICH_LEVEL = 31070007;

    /** A red packet's state: shares left, all taken, expired. */
    static final int OPEN = 1, TAKEN = 2, EXPIRED = 3;

    /** One red packet in a room, with its shares as split when it was sent. */
    static final class RedPacket {
        String sendId;
        long senderId;
        long amount;
        int count;
        long time;
        final List<Long> shares = new ArrayList<Long>();
        final List<long[]> taken = new ArrayList<long[]>(); // {userId, amount, time}
    }

    static void register(ApiServer server) {
        server.add(20031005, KkroomFunctions::config);
        server.add(20031006, KkroomFunctions::send);
        server.add(20031007, KkroomFunctions::grab);
        server.add(20031008, KkroomFunctions::roomRedPackets);
        server.add(10001015, KkroomFunctions::linkWeiboName);
        server.add(80010101, KkroomFunctions::shareRecord);
    }

    /** The stream host of KkbaseFunctions' play addresses (60001002). */
    static final String STREAM_HOST = "fms.stream.example";

    /**
     * The answers that go by host and path rather than FuncTag, or null for any other request:
     * RoomSocketParser's {ErrTag, roomId, ws} for a room's chat socket (ErrTag 1 for a room that
     * does not exist), and PathListParser's cb("host") for the stream hosts.
     */
    static String address(State state, String host, String path, String query) {
        if (host.equals("room.showlive.example") || host.equals("game.showlive.example")) {
            JSONObject answer = new JSONObject();
            try {
                long roomId = -1;
                for (String pair : query.split("&")) {
                    if (pair.startsWith("roomId=")) {
                        roomId = Long.parseLong(pair.substring("roomId=".length()));
                    }
                }
                boolean known = state.rooms.containsKey(roomId);
                answer.put("ErrTag", known ? 0 : 1);
                if (known) {
                    answer.put("roomId", roomId);
                    answer.put("ws", standin.chat.ChatServer.URL);
                }
            } catch (Exception e) {
                return "{\"ErrTag\":1}";
            }
            return answer.toString();
        }
        if (host.equals("pull-ip.video.example")) {
            return "cb(\"" + STREAM_HOST + "\")";
        }
        return null;
    }

    /** The code of a Weibo name already linked, which the share screen also takes as success. */
    static final int WEIBO_ALREADY_LINKED = 1150103;

    /** TagCodeParser: links the Weibo name ("nickname", URL-encoded) to the caller once. */
    private static JSONObject linkWeiboName(Call call) throws Exception {
        State.Account me = call.user();
        if (me.extra.containsKey("kkroom.weiboName")) {
            throw call.fail(WEIBO_ALREADY_LINKED);
        }
        me.extra.put("kkroom.weiboName", java.net.URLDecoder.decode(call.str("nickname"), "UTF-8"));
        return call.ok();
    }

    /**
     * TagCodeParser: counts the caller's shares. The share code itself is the app's encoded text
     * and is kept as given.
     */
    @SuppressWarnings("unchecked")
    private static JSONObject shareRecord(Call call) throws Exception {
        State.Account me = call.user();
        String code = call.str("shareCode");
        List<String> shares = (List<String>) me.extra.get("kkroom.shares");
        if (shares == null) {
            shares = new ArrayList<String>();
            me.extra.put("kkroom.shares", shares);
        }
        shares.add(code);
        return call.ok();
    }

    private static JSONObject rules(Call call) {
        return call.state.seed.optJSONObject("kkroom").optJSONObject("redPacket");
    }

    /** An account's coffers: seeded under "kkroom"/"coffers", then kept in the account. */
    static long coffers(Call call, State.Account a) {
        Object kept = a.extra.get("kkroom.coffers");
        if (kept == null) {
            kept = call.state.seed.optJSONObject("kkroom").optJSONObject("coffers").optLong(String.valueOf(a.userId));
            a.extra.put("kkroom.coffers", kept);
        }
        return (Long) kept;
    }

    @SuppressWarnings("unchecked")
    static List<RedPacket> redPackets(State.Room room) {
        Object list = room.extra.get("kkroom.redPackets");
        if (list == null) {
            list = new ArrayList<RedPacket>();
            room.extra.put("kkroom.redPackets", list);
        }
        return (List<RedPacket>) list;
    }

    private static State.Room room(Call call) throws ApiServer.Fault {
        State.Room room = call.state.rooms.get(call.num("roomId"));
        if (room == null) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        return room;
    }

    /** RedPacketConfigParser: the limits, and the caller's coffers as "amount" (0 for guests). */
    private static JSONObject config(Call call) throws Exception {
        room(call);
        JSONObject rules = rules(call);
        State.Account me = call.state.byToken(call.num("userId", 0), call.str("token", null));
        JSONObject answer = call.ok();
        answer.put("amount", me == null ? 0 : coffers(call, me));
        for (String key : new String[] {"minCount", "maxCount", "maxMoney", "validTime", "timelag",
                "minRichLevel", "maxCoffers"}) {
            answer.put(key, rules.getLong(key));
        }
        return answer;
    }

    /**
     * SendRedPacketParser: the caller's new balance as "money". The caller pays the amount less
     * the coffers used (own room only, at most maxCoffers and what the coffers hold) plus the
     * broadcast price when sendSpeak is 1.
     */
    private static JSONObject send(Call call) throws Exception {
        State.Account me = call.user();
        State.Room room = room(call);
        JSONObject rules = rules(call);
        long amount = call.num("amount");
        int count = (int) call.num("count");
        long wantCoffers = call.num("actorCoffers", 0);
        boolean speak = call.num("sendSpeak", 0) == 1;
        if (count < rules.getInt("minCount") || count > rules.getInt("maxCount") || amount < count
                || amount < rules.getInt("minCount") || amount > rules.getLong("maxMoney") || wantCoffers < 0) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        if (!room.live) {
            throw call.fail(SEND_UNAVAILABLE);
        }
        boolean ownRoom = room.ownerId == me.userId;
        if (!ownRoom && me.richLevel < rules.getInt("minRichLevel")) {
            throw call.fail(SEND_RICH_LEVEL);
        }
        long fromCoffers = ownRoom ? Math.min(Math.min(wantCoffers, amount),
                Math.min(rules.getLong("maxCoffers"), coffers(call, me))) : 0;
        long cost = amount - fromCoffers + (speak ? rules.getLong("speakPrice") : 0);
        if (cost > me.money) {
            throw call.fail(call.code(2));
        }
        me.money -= cost;
        me.extra.put("kkroom.coffers", coffers(call, me) - fromCoffers);

        RedPacket packet = new RedPacket();
        packet.senderId = me.userId;
        packet.amount = amount;
        packet.count = count;
        packet.time = System.currentTimeMillis();
        List<RedPacket> packets = redPackets(room);
        packet.sendId = room.roomId + "-" + (packets.size() + 1);
        // a lucky split: every share gets at least one coin, the rest falls at random
        Random random = new Random(packet.sendId.hashCode());
        long[] shares = new long[count];
        for (int i = 0; i < count; i++) {
            shares[i] = 1;
        }
        for (long left = amount - count; left > 0; left--) {
            shares[random.nextInt(count)]++;
        }
        for (long share : shares) {
            packet.shares.add(share);
        }
        packets.add(packet);

        JSONObject answer = call.ok();
        answer.put("money", me.money);
        return answer;
    }

    static int state(Call call, RedPacket packet) throws Exception {
        if (System.currentTimeMillis() > packet.time + rules(call).getLong("validTime") * 60000L) {
            return EXPIRED;
        }
        return packet.taken.size() < packet.count ? OPEN : TAKEN;
    }

    /** The fields RedPacketListParser and RewardRecordParser read for one red packet. */
    static JSONObject packetJson(Call call, RedPacket packet) throws Exception {
        JSONObject json = new JSONObject();
        State.Account sender = call.state.accounts.get(packet.senderId);
        json.put("sendId", packet.sendId);
        json.put("userId", packet.senderId);
        json.put("nickName", sender == null ? "" : sender.nickname);
        json.put("gender", sender == null ? 0 : sender.gender);
        String portrait = sender == null || sender.portrait.isEmpty() ? "" : StartFunctions.IMAGES + sender.portrait;
        json.put("portrait_path_128", portrait);
        json.put("amount", packet.amount);
        json.put("count", packet.count);
        json.put("state", state(call, packet));
        json.put("dtime", packet.time);
        JSONArray getList = new JSONArray();
        for (long[] t : packet.taken) {
            State.Account who = call.state.accounts.get(t[0]);
            JSONObject one = new JSONObject();
            one.put("userId", t[0]);
            one.put("nickName", who == null ? "" : who.nickname);
            one.put("amount", t[1]);
            one.put("dtime", t[2]);
            getList.put(one);
        }
        json.put("getList", getList);
        return json;
    }

    /**
     * RewardRecordParser: the red packet, the share taken ("getAmount") and the caller's new
     * balance ("money"). Refusals carry the red packet too, and the wealth level refusal carries
     * "minRichLevel".
     */
    private static JSONObject grab(Call call) throws Exception {
        State.Account me = call.user();
        State.Room room = room(call);
        String sendId = call.str("sendId");
        RedPacket packet = null;
        for (RedPacket p : redPackets(room)) {
            if (p.sendId.equals(sendId)) {
                packet = p;
            }
        }
        if (packet == null) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        JSONObject rules = rules(call);
        int code = 0;
        long share = 0;
        boolean already = false;
        for (long[] t : packet.taken) {
            already |= t[0] == me.userId;
        }
        if (room.ownerId != me.userId && me.richLevel < rules.getInt("minRichLevel")) {
            code = GRAB_RICH_LEVEL;
        } else if (state(call, packet) == EXPIRED) {
            code = GRAB_EXPIRED;
        } else if (already) {
            code = GRAB_ALREADY;
        } else if (state(call, packet) == TAKEN) {
            code = GRAB_NONE_LEFT;
        } else {
            share = packet.shares.get(packet.taken.size());
            packet.taken.add(new long[] {me.userId, share, System.currentTimeMillis()});
            me.money += share;
        }
        JSONObject answer = packetJson(call, packet);
        answer.put("TagCode", code == 0 ? "00000000" : String.valueOf(code));
        if (code == GRAB_RICH_LEVEL) {
            answer.put("minRichLevel", rules.getInt("minRichLevel"));
        }
        answer.put("getAmount", share);
        answer.put("money", me.money);
        return answer;
    }

    /** RedPacketListParser: the room's red packets, newest first, as "list". */
    private static JSONObject roomRedPackets(Call call) throws Exception {
        State.Room room = room(call);
        List<RedPacket> packets = redPackets(room);
        JSONArray list = new JSONArray();
        for (int i = packets.size() - 1; i >= 0; i--) {
            list.put(packetJson(call, packets.get(i)));
        }
        JSONObject answer = call.ok();
        answer.put("list", list);
        return answer;
    }
}
