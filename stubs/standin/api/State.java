package standin.api;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the stand-in keeps, in memory, per server instance: accounts (users, guests, platform
 * sign-ins) with their tokens, profiles, balances and follows; rooms and who is in them; room
 * categories; the gift list; messages. Seeded from seed.json. Functions run one at a time under
 * this object's lock.
 */
public final class State {

    public static final class Account {
        public long userId;
        public String name;
        public String password;
        public String nickname;
        public int gender;
        public String portrait = "";
        public String city = "";
        /** The city as an id, as the login parsers read it. */
        public int cityId;
        public String signature = "";
        public String phone;
        public long money;
        public int richLevel;
        public int actorLevel;
        public int vipType;
        public boolean guest;
        public String deviceUId;
        /** 0 for own accounts, else the sign-in platform (1 QQ, 2 Weibo, 20 WeChat ...). */
        public int platform;
        public String openId;
        public String token;
        public final Set<Long> follows = new LinkedHashSet<Long>();
        /** What a part keeps about an account that only it uses. */
        public final Map<String, Object> extra = new HashMap<String, Object>();
    }

    public static final class Room {
        public long roomId;
        /** The actor: the account whose room it is (room id = user id in the code). */
        public long ownerId;
        public final List<Integer> categories = new ArrayList<Integer>();
        public boolean live;
        public long liveStart;
        public int roomMode;
        public int screenType = 1;
        public int roomSource = 1;
        public int max = 1000;
        public String theme = "";
        public String poster = "";
        public final Set<Long> members = new LinkedHashSet<Long>();
        public final Map<String, Object> extra = new HashMap<String, Object>();
    }

    public static final class Category {
        public int id;
        /** 0 for a top category. */
        public int parentId;
        public String name;
        public int sort;
    }

    public static final class Gift {
        public int id;
        public String name;
        public long price;
        public int catalogId;
        public String catalogName;
        public String unit;
        public String icon = "";
        /** The app that the gift belongs to (the rooms show app 10's), and 1 for a luxury gift. */
        public int appId;
        public int luxury;
    }

    /**
     * A message of the message centre: its type is the code's (2 secretary note, 4 system message,
     * 5 notice ...); toId 0 is for every user, and such a message is read per user (readBy).
     */
    public static final class Message {
        public long id;
        public long fromId;
        public long toId;
        public int type;
        public String text;
        public long time;
        public boolean read;
        public String title = "";
        public String image = "";
        public String link = "";
        public final Set<Long> readBy = new LinkedHashSet<Long>();

        public boolean isFor(long userId) {
            return toId == userId || toId == 0;
        }

        public boolean isReadBy(long userId) {
            return toId == 0 ? readBy.contains(userId) : read;
        }

        public void markReadBy(long userId) {
            if (toId == 0) {
                readBy.add(userId);
            } else {
                read = true;
            }
        }
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    public final Map<Long, Room> rooms = new LinkedHashMap<Long, Room>();
    public final Map<Integer, Category> categories = new LinkedHashMap<Integer, Category>();
    public final Map<Integer, Gift> gifts = new LinkedHashMap<Integer, Gift>();
    public final List<Message> messages = new ArrayList<Message>();
    /** The seed as read, for a part that seeds data of its own (its own key in seed.json). */
    public final JSONObject seed;

    private long nextUserId = 10000001;
    private long nextMessageId = 1;

    private State(JSONObject seed) {
        this.seed = seed;
    }

    static State seeded(String file) {
        File f = new File(file);
        if (!f.isFile()) {
            f = new File(System.getProperty("user.dir"), file);
        }
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            State state = new State(seed);
            state.load(seed);
            return state;
        } catch (Exception e) {
            throw new IllegalStateException("api stand-in: cannot read the seed " + f + ": " + e, e);
        }
    }

    private void load(JSONObject seed) throws Exception {
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            Account a = new Account();
            a.userId = u.getLong("userId");
            a.name = u.optString("name", null);
            a.password = u.optString("password", null);
            a.nickname = u.optString("nickname", a.name);
            a.gender = u.optInt("gender");
            a.portrait = u.optString("portrait", "");
            a.city = u.optString("city", "");
            a.cityId = u.optInt("cityId");
            a.signature = u.optString("signature", "");
            a.phone = u.optString("phone", null);
            a.money = u.optLong("money");
            a.richLevel = u.optInt("richLevel");
            a.actorLevel = u.optInt("actorLevel");
            JSONArray follows = u.optJSONArray("follows");
            for (int j = 0; follows != null && j < follows.length(); j++) {
                a.follows.add(follows.getLong(j));
            }
            accounts.put(a.userId, a);
            nextUserId = Math.max(nextUserId, a.userId + 1);
        }

        JSONArray cats = seed.optJSONArray("categories");
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            Category cat = new Category();
            cat.id = c.getInt("id");
            cat.name = c.getString("name");
            cat.parentId = c.optInt("parentId", 0);
            cat.sort = c.optInt("sort", i);
            categories.put(cat.id, cat);
        }
        JSONArray rs = seed.optJSONArray("rooms");
        for (int i = 0; rs != null && i < rs.length(); i++) {
            JSONObject r = rs.getJSONObject(i);
            Room room = new Room();
            room.ownerId = r.getLong("ownerId");
            room.roomId = r.optLong("roomId", room.ownerId);
            JSONArray in = r.optJSONArray("categories");
            for (int j = 0; in != null && j < in.length(); j++) {
                room.categories.add(in.getInt(j));
            }
            room.live = r.optBoolean("live");
            room.liveStart = room.live ? System.currentTimeMillis() - r.optLong("liveMinutes", 30) * 60000 : 0;
            room.roomMode = r.optInt("roomMode");
            room.screenType = r.optInt("screenType", 1);
            room.roomSource = r.optInt("roomSource", 1);
            room.theme = r.optString("theme", "");
            room.poster = r.optString("poster", "");
            JSONArray members = r.optJSONArray("members");
            for (int j = 0; members != null && j < members.length(); j++) {
                room.members.add(members.getLong(j));
            }
            rooms.put(room.roomId, room);
        }
        JSONArray ms = seed.optJSONArray("messages");
        for (int i = 0; ms != null && i < ms.length(); i++) {
            JSONObject j = ms.getJSONObject(i);
            Message m = addMessage(j.optLong("fromId"), j.optLong("toId"), j.getInt("type"), j.getString("text"));
            m.time = j.getLong("time");
            m.title = j.optString("title", "");
            m.image = j.optString("image", "");
            m.link = j.optString("link", "");
            m.read = j.optBoolean("read");
            JSONArray readBy = j.optJSONArray("readBy");
            for (int k = 0; readBy != null && k < readBy.length(); k++) {
                m.readBy.add(readBy.getLong(k));
            }
        }
        JSONArray gs = seed.optJSONArray("gifts");
        for (int i = 0; gs != null && i < gs.length(); i++) {
            JSONObject g = gs.getJSONObject(i);
            Gift gift = new Gift();
            gift.id = g.getInt("id");
            gift.name = g.getString("name");
            gift.price = g.getLong("price");
            gift.catalogId = g.optInt("catalogId", 1);
            gift.catalogName = g.optString("catalogName", "");
            gift.unit = g.optString("unit", "");
            gift.icon = g.optString("icon", "");
            gift.appId = g.optInt("appId", 0);
            gift.luxury = g.optInt("luxury", 0);
            gifts.put(gift.id, gift);
        }
    }

    public Account newAccount(String name, String password) {
        Account a = new Account();
        a.userId = nextUserId++;
        a.name = name;
        a.password = password;
        a.nickname = name != null ? name : "guest" + a.userId;
        accounts.put(a.userId, a);
        return a;
    }

    public Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.name != null && a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    public Account byPlatform(int platform, String openId) {
        for (Account a : accounts.values()) {
            if (a.platform == platform && openId != null && openId.equals(a.openId)) {
                return a;
            }
        }
        return null;
    }

    public Account byDevice(String deviceUId) {
        for (Account a : accounts.values()) {
            if (a.guest && deviceUId != null && deviceUId.equals(a.deviceUId)) {
                return a;
            }
        }
        return null;
    }

    /** The account whose current token this is (and whose id it is, when userId > 0). */
    public Account byToken(long userId, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (token.equals(a.token) && (userId <= 0 || a.userId == userId)) {
                return a;
            }
        }
        return null;
    }

    /** How many accounts follow this one. */
    public int fansOf(long userId) {
        int fans = 0;
        for (Account a : accounts.values()) {
            if (a.follows.contains(userId)) {
                fans++;
            }
        }
        return fans;
    }

    /** Signs an account in: a fresh token, which the old one no longer matches. */
    public String newToken(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return a.token;
    }

    public Message addMessage(long fromId, long toId, int type, String text) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.fromId = fromId;
        m.toId = toId;
        m.type = type;
        m.text = text;
        m.time = System.currentTimeMillis();
        messages.add(m);
        return m;
    }
}
