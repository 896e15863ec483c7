package standin.chat;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import standin.api.ApiServer;
import standin.api.State;
import standin.api.TaskFunctions;

/**
 * Stand-in of the room chat server (a WebSocket; no real one can be had). Plain Java, in-process,
 * on Java-WebSocket's server.
 *
 * <h3>Starting it</h3>
 * A test (or the start runner) calls {@code ChatServer.start()}: idempotent, it returns the running
 * instance. It binds port {@link #PORT} on the address that {@code InetAddress.getByName(HOST)}
 * gives, so the hosts setting decides it (a test run with its own 127.0.0.N hosts file gets its own
 * server). It starts the API stand-in too, whose accounts, rooms and gifts it shares. The room's
 * socket address that the code connects to (SocketClient.connect, RoomSocketParser's "ws") is
 * {@link #URL}.
 *
 * <h3>What it answers</h3>
 * The messages of kkcommon/chat/socket/SocketMessages, in the fields that InboundMessageThread's
 * parsers read:
 * <ul>
 * <li>10010201 enter room (roomId, userId and token, or guestId): the caller gets 10010201 with its
 * balance (leftMoney) and, for a known room, 10010204 with the room's owner (roomOwner.userInfo) and
 * 10010210 with the address of the show pushed from the room, null while none runs; the
 * others in the room get 60000001 (sUserId, sNickname, ...) and everyone the first page of the
 * member list (10010206, see {@link RoomMembers}). A token that does
 * not match the user gets 20020107, which the rooms take as a lost sign-in; the caller stays a
 * guest.</li>
 * <li>10010300 text and 10010209 chat (chatType, dUserId, content): relayed to the room (chatType 2,
 * private, to the sender and dUserId only) with the sender's and receiver's names.</li>
 * <li>10010208 gift (giftId, dUserId, giftCount or storeHouseCount): the price comes off the
 * sender's balance and the room gets 10010208 (GiftSendParser's fields); the sender gets its
 * balance in 10010238. A guest, an unknown gift or a short balance sends nothing on.</li>
 * <li>10010207 gift version: the caller gets 10010207 with the gift list (GiftParser's giftList, with
 * the image URL parts in giftListResourceURL).</li>
 * <li>10010206 member list (startIndex, endIndex): the caller gets the room's members, see
 * {@link RoomMembers}.</li>
 * <li>10010264 and 10010263 the room chat's public and private history, see {@link RoomHistory}.</li>
 * <li>10010210 live-mode enter, the owner's ask for the address to push its show to: 10010210
 * with it (standin.api.KkpluginFunctions#liveAddress).</li>
 * <li>10010358 poster: in a live room the caller gets 10010358 with the room's poster
 * (standin.api.KkpluginFunctions#poster).</li>
 * <li>10010275 red packet gifts: the caller gets 10010275 with the gifts (RedPacketGiftParser's
 * giftList: giftId, giftName, price, JSON text).</li>
 * <li>10010274 red packet (giftId, giftCount, redCount packets, sendType 1 to give it out delayTime
 * minutes later): the gifts' price comes off the sender's balance and the room gets 10010274 (the
 * sender's fields, redPaperId, giveTime, moneyCount, redCount); the sender gets its balance in
 * 10010238. A guest, an unknown gift, fewer gifts than packets or a short balance sends nothing on.</li>
 * <li>10010299 heartbeat: no answer. Leaving (the socket closes): the room gets 60000002.</li>
 * </ul>
 */
public final class ChatServer {

    public static final String HOST = "roomchat.example";
    public static final int PORT = 10040;
    public static final String URL = "ws://" + HOST + ":" + PORT + "/";

    private static final int TOKEN_INVALID = 20020107;

    private static ChatServer running;

    private final CountDownLatch started = new CountDownLatch(1);
    private final ApiServer api;
    private final Server server;
    /** Red packets sent so far: the last one's number in its redPaperId. */
    private long redPapers;

    /** Who is on a connection, once it has entered a room. */
    private static final class Member {
        long roomId;
        long userId;
        String nickname;
        String portrait = "";
        int richLevel;
        State.Account account;
    }

    public static synchronized ChatServer start() {
        if (running != null) {
            return running;
        }
        try {
            ApiServer api = ApiServer.start();
            InetAddress address = InetAddress.getByName(HOST);
            // A server left by another class loader (another Robolectric sandbox) on this address
            // holds the port: stop it, so that this loader's state answers.
            String key = "standin.chat.stop@" + address.getHostAddress();
            Object previous = System.getProperties().get(key);
            if (previous instanceof Runnable) {
                ((Runnable) previous).run();
            }
            ChatServer chat = new ChatServer(new InetSocketAddress(address, PORT), api);
            chat.server.setReuseAddr(true);
            chat.server.start();
            if (!chat.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("chat stand-in did not start on " + address);
            }
            System.getProperties().put(key, (Runnable) () -> {
                try {
                    chat.server.stop(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            running = chat;
            return chat;
        } catch (Exception e) {
            throw new IllegalStateException("chat stand-in cannot start: " + e, e);
        }
    }

    private ChatServer(InetSocketAddress address, ApiServer api) {
        this.api = api;
        this.server = new Server(address);
    }

    /** Java-WebSocket's server, handing its events to the chat server. */
    private final class Server extends WebSocketServer {
        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            ChatServer.this.onMessage(conn, text);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            ChatServer.this.onClose(conn);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }
    }

    private void onMessage(WebSocket conn, String text) {
        try {
            JSONObject msg = new JSONObject(text);
            State state = api.state();
            synchronized (state) {
                switch (msg.optInt("MsgTag")) {
                    case 10010201:
                        enter(conn, msg, state);
                        break;
                    case 10010300:
                        text(conn, msg);
                        break;
                    case 10010209:
                        chat(conn, msg, state);
                        break;
                    case 10010208:
                        gift(conn, msg, state);
                        break;
                    case 10010207:
                        giftList(conn, state);
                        break;
                    case 10010275:
                        redPacketGifts(conn, state);
                        break;
                    case 10010274:
                        redPacket(conn, msg, state);
                        break;
                    case 10010206: {
                        // the game room's member list (RoomMembers)
                        Member me = conn.getAttachment();
                        if (me != null) {
                            conn.send(RoomMembers.list(state, me.roomId, msg).toString());
                        }
                        break;
                    }
                    case 10010263:
                    case 10010264: {
                        // the room chat's history (RoomHistory)
                        Member me = conn.getAttachment();
                        if (me != null) {
                            conn.send(RoomHistory.page(state, me.roomId, me.userId, msg).toString());
                        }
                        break;
                    }
                    case 10010210: {
                        // the owner entering live mode gets the address to push to (kkplugin)
                        Member me = conn.getAttachment();
                        JSONObject live = me == null ? null
                                : standin.api.KkpluginFunctions.liveAddress(state, me.roomId, me.userId);
                        if (live != null) {
                            conn.send(live.toString());
                        }
                        break;
                    }
                    case 10010358: {
                        // the live room's poster, which the owner asks once its show's address came (kkplugin)
                        Member me = conn.getAttachment();
                        State.Room room = me == null ? null : state.rooms.get(me.roomId);
                        if (room != null && room.live) {
                            conn.send(standin.api.KkpluginFunctions.poster(room).toString());
                        }
                        break;
                    }
                    default:
                        // the heartbeat (10010299) and requests this stand-in has no answer for
                        break;
                }
            }
        } catch (Exception e) {
            // not a JSON object: a real server drops it too
        }
    }

    private void onClose(WebSocket conn) {
        Member me = conn.getAttachment();
        if (me == null) {
            return;
        }
        State state = api.state();
        synchronized (state) {
            State.Room room = state.rooms.get(me.roomId);
            if (room != null) {
                room.members.remove(me.userId);
            }
            try {
                JSONObject left = sender(60000002, me);
                toRoom(me.roomId, left, conn);
            } catch (Exception e) {
                // cannot happen with string keys
            }
        }
    }

    private void enter(WebSocket conn, JSONObject msg, State state) throws Exception {
        Member me = new Member();
        me.roomId = msg.getLong("roomId");
        long userId = msg.optLong("userId", 0);
        String token = msg.optString("token", null);
        State.Account account = token != null ? state.byToken(userId, token) : null;
        if (token != null && account == null) {
            JSONObject lost = new JSONObject();
            lost.put("MsgTag", TOKEN_INVALID);
            conn.send(lost.toString());
        }
        if (account != null) {
            me.account = account;
            me.userId = account.userId;
            me.nickname = account.nickname;
            me.portrait = account.portrait;
            me.richLevel = account.richLevel;
        } else {
            // a guest, known by its guestId if it sent one
            me.userId = msg.optLong("guestId", 0);
            me.nickname = "guest" + me.userId;
        }
        conn.setAttachment(me);
        State.Room room = state.rooms.get(me.roomId);
        if (room != null) {
            room.members.add(me.userId);
        }

        JSONObject entered = new JSONObject();
        entered.put("MsgTag", 10010201);
        entered.put("roomId", me.roomId);
        entered.put("leftMoney", account != null ? account.money : 0);
        conn.send(entered.toString());

        if (room != null) {
            conn.send(roomOwner(room, state).toString());
            conn.send(standin.api.KkpluginFunctions.roomAddress(room).toString());
        }

        JSONObject someone = sender(60000001, me);
        toRoom(me.roomId, someone, conn);
        // and everyone gets the first page of the member list (the game room's member strip)
        if (room != null) {
            toRoom(me.roomId, RoomMembers.list(state, me.roomId, new JSONObject().put("endIndex", 19)), null);
        }
    }

    /** 10010204: the room's owner, as RoomOwnerParser reads it (roomOwner.userInfo, JSON text). */
    private static JSONObject roomOwner(State.Room room, State state) throws Exception {
        State.Account owner = state.accounts.get(room.ownerId);
        JSONObject userInfo = new JSONObject();
        userInfo.put("userId", room.ownerId);
        if (owner != null) {
            userInfo.put("nickname", owner.nickname);
            userInfo.put("richLevel", owner.richLevel);
            userInfo.put("actorLevel", owner.actorLevel);
            userInfo.put("gender", owner.gender);
            userInfo.put("portrait", owner.portrait);
        }
        // the room's name, and the counts that RoomOwnerParser requires
        userInfo.put("roomTheme", room.theme);
        userInfo.put("followCount", owner == null ? 0 : owner.follows.size());
        userInfo.put("fansCount", state.fansOf(room.ownerId));
        JSONObject roomOwner = new JSONObject();
        roomOwner.put("userInfo", userInfo.toString());
        JSONObject out = new JSONObject();
        out.put("MsgTag", 10010204);
        out.put("roomOwner", roomOwner.toString());
        return out;
    }

    private void text(WebSocket conn, JSONObject msg) throws Exception {
        Member me = conn.getAttachment();
        if (me == null) {
            return;
        }
        JSONObject out = sender(10010300, me);
        out.put("content", msg.optString("content"));
        RoomHistory.record(api.state(), me.roomId, out);
        toRoom(me.roomId, out, null);
    }

    private void chat(WebSocket conn, JSONObject msg, State state) throws Exception {
        Member me = conn.getAttachment();
        if (me == null) {
            return;
        }
        int chatType = msg.optInt("chatType");
        long to = msg.optLong("dUserId", 0);
        JSONObject out = sender(10010209, me);
        out.put("chatType", chatType);
        out.put("contentType", msg.optInt("contentType", 1));
        out.put("content", msg.optString("content"));
        receiver(out, to, state);
        RoomHistory.record(state, me.roomId, out);
        for (WebSocket other : inRoom(me.roomId)) {
            Member them = other.getAttachment();
            if (chatType != 2 || other == conn || them.userId == to) {
                other.send(out.toString());
            }
        }
    }

    private void gift(WebSocket conn, JSONObject msg, State state) throws Exception {
        Member me = conn.getAttachment();
        State.Gift gift = state.gifts.get(msg.optInt("giftId"));
        if (me == null || me.account == null || gift == null) {
            return;
        }
        long count = msg.has("storeHouseCount") ? msg.optLong("storeHouseCount") : msg.optLong("giftCount");
        long cost = gift.price * count;
        if (count > 0 && me.account.money >= cost) {
            me.account.money -= cost;
            TaskFunctions.act(state, me.account, "gift");
            long to = msg.optLong("dUserId", 0);
            State.Room room = state.rooms.get(me.roomId);
            if (to > 0 || room != null) {
                state.addMessage(me.userId, to > 0 ? to : room.ownerId, 2,
                        me.account.nickname + " sent you " + count + " " + gift.name);
            }
            JSONObject out = sender(10010208, me);
            receiver(out, to, state);
            out.put("giftId", gift.id);
            out.put("giftName", gift.name);
            out.put("giftCount", count);
            out.put("sendPrice", gift.price);
            out.put("unit", gift.unit);
            out.put("luxury", gift.luxury);
            out.put("giftAppId", gift.appId);
            out.put("roomId", me.roomId);
            toRoom(me.roomId, out, null);
        }
        JSONObject balance = new JSONObject();
        balance.put("MsgTag", 10010238);
        balance.put("leftMoney", me.account.money);
        conn.send(balance.toString());
    }

    /** 10010275: the gifts a red packet can hold, as RedPacketGiftParser reads them. */
    private static void redPacketGifts(WebSocket conn, State state) throws Exception {
        org.json.JSONArray gifts = new org.json.JSONArray();
        for (State.Gift gift : state.gifts.values()) {
            JSONObject g = new JSONObject();
            g.put("giftId", gift.id);
            g.put("giftName", gift.name);
            g.put("price", gift.price);
            gifts.put(g);
        }
        JSONObject out = new JSONObject();
        out.put("MsgTag", 10010275);
        out.put("giftList", gifts.toString());
        conn.send(out.toString());
    }

    /** 10010274: a red packet of gifts, charged to the sender and announced to the room. */
    private void redPacket(WebSocket conn, JSONObject msg, State state) throws Exception {
        Member me = conn.getAttachment();
        State.Gift gift = state.gifts.get(msg.optInt("giftId"));
        if (me == null || me.account == null || gift == null) {
            return;
        }
        long count = msg.optLong("giftCount");
        int packets = msg.optInt("redCount");
        long cost = gift.price * count;
        if (packets > 0 && count >= packets && me.account.money >= cost) {
            me.account.money -= cost;
            long delay = msg.optInt("sendType") == 1 ? msg.optLong("delayTime") * 60000L : 0;
            JSONObject out = sender(10010274, me);
            out.put("redPaperId", me.roomId + "-" + (++redPapers));
            out.put("giveTime", System.currentTimeMillis() + delay);
            out.put("moneyCount", cost);
            out.put("redCount", packets);
            toRoom(me.roomId, out, null);
        }
        JSONObject balance = new JSONObject();
        balance.put("MsgTag", 10010238);
        balance.put("leftMoney", me.account.money);
        conn.send(balance.toString());
    }

    /** 10010207: the gift list, as GiftParser reads it (giftList and the image URL parts, JSON text). */
    private static void giftList(WebSocket conn, State state) throws Exception {
        org.json.JSONArray gifts = new org.json.JSONArray();
        for (State.Gift gift : state.gifts.values()) {
            JSONObject g = new JSONObject();
            g.put("giftId", gift.id);
            g.put("giftName", gift.name);
            g.put("sendPrice", gift.price);
            g.put("unit", gift.unit);
            g.put("catalogId", gift.catalogId);
            g.put("catalogName", gift.catalogName);
            g.put("luxury", gift.luxury);
            gifts.put(g);
        }
        JSONObject urls = new JSONObject();
        urls.put("androidIcon_preURL", "http://res.example/gift/");
        urls.put("androidIcon_sufURL", ".png");
        urls.put("androidSmallIcon_preURL", "http://res.example/gift/small/");
        urls.put("androidSmallIcon_sufURL", ".png");
        urls.put("androidTransparentIcon_preURL", "http://res.example/gift/thumb/");
        urls.put("androidTransparentIcon_sufURL", ".png");
        JSONObject out = new JSONObject();
        out.put("MsgTag", 10010207);
        out.put("giftVersion", 1);
        out.put("giftListResourceURL", urls.toString());
        out.put("giftList", gifts.toString());
        conn.send(out.toString());
    }

    private static JSONObject sender(int msgTag, Member me) throws Exception {
        JSONObject out = new JSONObject();
        out.put("MsgTag", msgTag);
        out.put("sUserId", me.userId);
        out.put("sNickname", me.nickname);
        out.put("sPortrait", me.portrait);
        out.put("sRichLevel", me.richLevel);
        return out;
    }

    private static void receiver(JSONObject out, long to, State state) throws Exception {
        State.Account them = state.accounts.get(to);
        if (them != null) {
            out.put("dUserId", them.userId);
            out.put("dNickname", them.nickname);
        }
    }

    private List<WebSocket> inRoom(long roomId) {
        List<WebSocket> found = new ArrayList<WebSocket>();
        for (WebSocket conn : server.getConnections()) {
            Member them = conn.getAttachment();
            if (them != null && them.roomId == roomId && conn.isOpen()) {
                found.add(conn);
            }
        }
        return found;
    }

    /** To everyone in the room but {@code except} (null: everyone). */
    private void toRoom(long roomId, JSONObject out, WebSocket except) {
        String text = out.toString();
        for (WebSocket conn : inRoom(roomId)) {
            if (conn != except) {
                conn.send(text);
            }
        }
    }
}
