package standin.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The functions that the start sends (MeshowApp, Loading, the login and register screens,
 * MainActivity and its room lists): the device's guest account, sign-in by name and password (or
 * the saved credential), by platform and by platform register, register, the guest visit, device
 * info, version check, bound accounts, push switch, message count, task list, room categories and
 * the room lists of the main screen. Each answers with the fields that the code's parser for it
 * reads (named beside each function).
 */
final class StartFunctions {

    /** Where images live: the parsers take these URLs whole (pathPrefix is sent empty). */
    static final String IMAGES = "http://res.example";

    // errors the screens tell apart (kkcommon/task/ErrorCodeMapper, UserLogin*, OpenPlatformLogin)
    static final int REGISTER_NAME_TAKEN = 1020103;
    // QuickRegisterActivity: the phone is bound to another account
    static final int QUICK_REGISTER_BOUND = 1280103;
    static final int REGISTER_BAD_NAME = 1020104;
    // UserLoginSecond tells a wrong account or password by this one (its own message)
    static final int LOGIN_WRONG_ACCOUNT_OR_PASSWORD = 1070103;
    static final int PLATFORM_NOT_REGISTERED = 1070103;
    static final int PLATFORM_NAME_TAKEN = 1060103;
    // BindActivity: QQ already bound to this account (taken as bound), or to another one
    static final int QQ_BOUND_HERE = 1140103;
    static final int QQ_BOUND_ELSEWHERE = 1140102;
    // BindActivity: the number typed is not the bound one; the phone is the only way in
    static final int UNBIND_WRONG_PHONE = 10010401;
    static final int UNBIND_PHONE_ONLY_LOGIN = 1420102;

    static void register(ApiServer server) {
        server.add(40000016, StartFunctions::deviceGuest);
        server.add(40000015, StartFunctions::login);
        server.add(40000002, StartFunctions::platformLogin);
        server.add(40000001, StartFunctions::register);
        server.add(40001001, StartFunctions::register);
        server.add(40001003, StartFunctions::platformRegister);
        server.add(40000011, StartFunctions::phoneRegister);
        server.add(40000009, StartFunctions::quickRegister);
        server.add(10001014, StartFunctions::bindQq);
        server.add(10001042, StartFunctions::unbindPhone);
        server.add(10005001, StartFunctions::userInfo);
        server.add(10007006, StartFunctions::guestVisit);
        server.add(10007003, StartFunctions::deviceInfo);
        server.add(10007002, StartFunctions::versionCheck);
        server.add(40000005, StartFunctions::versionCheck);
        server.add(10001043, StartFunctions::boundAccounts);
        server.add(10006105, StartFunctions::pushSwitch);
        server.add(10006106, StartFunctions::setPushSwitch);
        server.add(10005035, StartFunctions::pushClient);
        server.add(10006102, StartFunctions::messageCount);
        server.add(10002017, StartFunctions::roomCategories);
        server.add(20010303, StartFunctions::subCategories);
        server.add(20010304, StartFunctions::gameCategories);
        server.add(20010305, StartFunctions::categoryTree);
        server.add(10002031, StartFunctions::hallParts);
        server.add(20010301, StartFunctions::livePlates);
        server.add(10002002, StartFunctions::liveRooms);
        server.add(20010302, StartFunctions::categoryRooms);
        server.add(20010308, StartFunctions::categoryRooms);
        server.add(10002006, StartFunctions::banners);
        server.add(80010001, StartFunctions::roomPage);
        server.add(80010003, StartFunctions::recommendedRooms);
        server.add(80010002, StartFunctions::roomsById);
        server.add(10003005, StartFunctions::followedIds);
    }

    // ---- accounts ----

    /** 40000016 (RetrievePasswordParser): the device's guest account; udpd gives its id and password. */
    private static JSONObject deviceGuest(Call call) throws Exception {
        String device = call.str("deviceUId");
        State.Account guest = call.state.byDevice(device);
        if (guest == null) {
            guest = call.state.newAccount(null, java.util.UUID.randomUUID().toString().substring(0, 8));
            guest.guest = true;
            guest.deviceUId = device;
            guest.nickname = "Guest" + guest.userId;
        }
        call.state.newToken(guest);
        JSONObject answer = call.ok();
        answer.put("loginResult", loginResult(call.state, guest));
        answer.put("udpd", Credentials.udpd(guest));
        return answer;
    }

    /**
     * 40000015, sign-in with "up" (name, user id or phone, and password; also the saved credential):
     * LoginParser reads the top level (LoginResult, token, RICount ...), the room side's
     * LoginParser reads loginResult and udpd.
     */
    private static JSONObject login(Call call) throws Exception {
        Map<String, String> up = Credentials.fields(call.str("up"));
        if (up == null || up.get("u") == null || up.get("p") == null) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        State.Account account = call.state.byName(up.get("u"));
        if (account == null && up.get("u").matches("\\d+")) {
            account = call.state.accounts.get(Long.parseLong(up.get("u")));
        }
        if (account == null) {
            account = PayFunctions.byPhone(call.state, up.get("u"));
        }
        if (account == null || account.password == null || !account.password.equals(up.get("p"))) {
            throw call.fail(LOGIN_WRONG_ACCOUNT_OR_PASSWORD);
        }
        call.state.newToken(account);
        return loginAnswer(call, account);
    }

    /** 40000002, sign-in with a platform's result (QQ 1, Weibo 2, WeChat 20 ...): its open id in "uuid". */
    private static JSONObject platformLogin(Call call) throws Exception {
        int platform = (int) call.num("loginType");
        String openId = openId(call);
        State.Account account = call.state.byPlatform(platform, openId);
        if (account == null) {
            throw call.fail(PLATFORM_NOT_REGISTERED);
        }
        call.state.newToken(account);
        return loginAnswer(call, account);
    }

    /**
     * 40000001 / 40001001, register with "up" (RegisterRoomParser): canInvite,
     * getRecommendedListResult (rooms to follow) and loginResult (a whole login answer).
     */
    private static JSONObject register(Call call) throws Exception {
        Map<String, String> up = Credentials.fields(call.str("up"));
        if (up == null || up.get("u") == null || up.get("p") == null) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        String name = up.get("u");
        if (name.trim().isEmpty() || name.matches("\\d+") || up.get("p").isEmpty()) {
            throw call.fail(REGISTER_BAD_NAME);
        }
        if (call.state.byName(name) != null) {
            throw call.fail(REGISTER_NAME_TAKEN);
        }
        State.Account account = call.state.newAccount(name, up.get("p"));
        account.extra.put("referrerId", call.num("referrerId", 0));
        call.state.newToken(account);
        JSONObject answer = call.ok();
        answer.put("canInvite", 0);
        answer.put("getRecommendedListResult", recommended(call));
        answer.put("loginResult", loginAnswer(call, account));
        return answer;
    }

    /**
     * 40001003, first sign-in with a platform (HomeInitParser): makes the account, then answers as
     * a login with udpd, getRecommendedListResult, canInvite, actorMax and richMax.
     */
    private static JSONObject platformRegister(Call call) throws Exception {
        int platform = (int) call.num("openPlatform");
        String openId = openId(call);
        String nickname = call.text("nickname");
        State.Account account = call.state.byPlatform(platform, openId);
        if (account == null) {
            if (nickname.isEmpty()) {
                throw call.fail(ApiServer.badInput(call.funcTag));
            }
            for (State.Account other : call.state.accounts.values()) {
                if (nickname.equals(other.nickname)) {
                    throw call.fail(PLATFORM_NAME_TAKEN);
                }
            }
            account = call.state.newAccount(null, java.util.UUID.randomUUID().toString().substring(0, 8));
            account.platform = platform;
            account.openId = openId;
            account.nickname = nickname;
            account.gender = (int) call.num("gender", 0);
            account.portrait = call.str("photo", "");
            account.extra.put("sessionId", call.str("sessionId", ""));
            account.extra.put("defPwd", Boolean.TRUE);
        }
        call.state.newToken(account);
        JSONObject answer = call.ok();
        answer.put("udpd", Credentials.udpd(account));
        answer.put("canInvite", 0);
        answer.put("getRecommendedListResult", recommended(call));
        answer.put("loginResult", loginResult(call.state, account));
        answer.put("actorMax", levelMax(account.actorLevel));
        answer.put("richMax", levelMax(account.richLevel));
        return answer;
    }

    /**
     * 40000011, register by phone with the code sent to it (smsType 8; HomeInitParser): the account
     * holds the phone and a password that the server gives it, answered as platformRegister's.
     */
    private static JSONObject phoneRegister(Call call) throws Exception {
        String phone = call.str("phoneNum");
        PayFunctions.useCode(call, phone, 8, call.str("verifyCode"));
        if (PayFunctions.byPhone(call.state, phone) != null) {
            throw call.fail(PayFunctions.SMS_PHONE_TAKEN);
        }
        State.Account account = call.state.newAccount(null, java.util.UUID.randomUUID().toString().substring(0, 8));
        account.phone = phone;
        account.nickname = phone;
        account.deviceUId = call.str("deviceUId", "");
        account.extra.put("defPwd", Boolean.TRUE);
        call.state.newToken(account);
        JSONObject answer = call.ok();
        answer.put("udpd", Credentials.udpd(account));
        answer.put("canInvite", 0);
        answer.put("getRecommendedListResult", recommended(call));
        answer.put("loginResult", loginResult(call.state, account));
        answer.put("actorMax", levelMax(account.actorLevel));
        answer.put("richMax", levelMax(account.richLevel));
        return answer;
    }

    /**
     * 40000009, the quick register by a text message that the device (deviceUId) sent at sendTime:
     * an account for that device, with a password that the server gives it, answered as
     * phoneRegister's; a device that registered so before gets 1280103 (bound to another account).
     */
    private static JSONObject quickRegister(Call call) throws Exception {
        String device = call.str("deviceUId");
        call.str("sendTime");
        for (State.Account other : call.state.accounts.values()) {
            if (device.equals(other.deviceUId) && other.extra.containsKey("quickRegister")) {
                throw call.fail(QUICK_REGISTER_BOUND);
            }
        }
        State.Account account = call.state.newAccount(null, java.util.UUID.randomUUID().toString().substring(0, 8));
        account.nickname = "User" + account.userId;
        account.deviceUId = device;
        account.extra.put("quickRegister", Boolean.TRUE);
        account.extra.put("defPwd", Boolean.TRUE);
        call.state.newToken(account);
        JSONObject answer = call.ok();
        answer.put("udpd", Credentials.udpd(account));
        answer.put("canInvite", 0);
        answer.put("getRecommendedListResult", recommended(call));
        answer.put("loginResult", loginResult(call.state, account));
        answer.put("actorMax", levelMax(account.actorLevel));
        answer.put("richMax", levelMax(account.richLevel));
        return answer;
    }

    /**
     * 10001014, links the signed-in user's QQ ("nickname", URL-encoded) to the account, under the
     * extra "qq" that boundAccounts and MainBFunctions' unbind read (TagCodeParser). A QQ already
     * linked here gets 1140103, one that another account signs in with 1140102.
     */
    private static JSONObject bindQq(Call call) throws Exception {
        State.Account me = call.user();
        String nickname = call.text("nickname");
        if (nickname.isEmpty()) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        if (me.platform == 1 || me.extra.containsKey("qq")) {
            throw call.fail(QQ_BOUND_HERE);
        }
        State.Account other = call.state.byPlatform(1, call.str("uuid", ""));
        if (other != null && other != me) {
            throw call.fail(QQ_BOUND_ELSEWHERE);
        }
        me.extra.put("qq", nickname);
        return call.ok();
    }

    /**
     * 10001042, unbinds the signed-in user's phone, whose number the user types again
     * ("phoneNum"; TagCodeParser): another number gets 10010401; an account that signs in only
     * with it (no own name, no platform) keeps it (1420102).
     */
    private static JSONObject unbindPhone(Call call) throws Exception {
        State.Account me = call.user();
        if (me.phone == null || !me.phone.equals(call.str("phoneNum"))) {
            throw call.fail(UNBIND_WRONG_PHONE);
        }
        if (me.name == null && me.platform == 0) {
            throw call.fail(UNBIND_PHONE_ONLY_LOGIN);
        }
        me.phone = null;
        return call.ok();
    }

    /** "uuid": the platform's open id, sent as "uuid=OPENID" in the credential form. */
    private static String openId(Call call) throws ApiServer.Fault {
        Map<String, String> fields = Credentials.fields(call.str("uuid"));
        if (fields == null || fields.get("uuid") == null || fields.get("uuid").isEmpty()) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        return fields.get("uuid");
    }

    /** The answer of a sign-in: LoginParser's top level, LoginResult's user fields, loginResult, udpd. */
    static JSONObject loginAnswer(Call call, State.Account account) throws Exception {
        JSONObject answer = call.ok();
        JSONObject user = loginResult(call.state, account);
        for (java.util.Iterator<String> keys = user.keys(); keys.hasNext();) {
            String key = keys.next();
            answer.put(key, user.get(key));
        }
        // 1 while the account keeps a password that the server gave it (extra "defPwd")
        answer.put("defPwd", account.extra.containsKey("defPwd") ? 1 : 0);
        answer.put("RICount", 0);
        answer.put("RIGiftTotal", 0);
        answer.put("loginResult", user);
        answer.put("udpd", Credentials.udpd(account));
        return answer;
    }

    /** The user's fields as LoginResult (and loginResult's readers) take them. */
    static JSONObject loginResult(State state, State.Account a) throws Exception {
        JSONObject user = userFields(state, a);
        user.put("token", a.token);
        user.put("money", a.money);
        user.put("username", a.name == null ? "" : a.name);
        user.put("phoneNum", a.phone == null ? "" : a.phone);
        user.put("noPwd", a.password == null);
        user.put("couponCount", 0);
        // whom the user follows, comma-separated, as the profile keeps them (UserProfile.setFollowIds)
        user.put("followedIds", a.follows.stream().map(String::valueOf).collect(java.util.stream.Collectors.joining(",")));
        return user;
    }

    /** userId, nickname, gender, portrait_path_128, city (an id), levels, fans and follows. */
    static JSONObject userFields(State state, State.Account a) throws Exception {
        JSONObject user = new JSONObject();
        user.put("userId", a.userId);
        user.put("nickname", a.nickname);
        user.put("gender", a.gender);
        user.put("portrait_path_128", image(a.portrait, "/portrait/" + a.userId + ".jpg"));
        user.put("city", a.cityId);
        user.put("actorLevel", a.actorLevel);
        user.put("richLevel", a.richLevel);
        user.put("fansCount", state.fansOf(a.userId));
        user.put("followCount", a.follows.size());
        return user;
    }

    private static long levelMax(int level) {
        return (level + 1) * 10000L;
    }

    static String image(String path, String otherwise) {
        String p = path == null || path.isEmpty() ? otherwise : path;
        return p.startsWith("http://") ? p : IMAGES + p;
    }

    /** getRecommendedListResult: {TagCode, roomList} of the live rooms, as a string. */
    private static JSONObject recommended(Call call) throws Exception {
        JSONObject list = call.ok();
        JSONArray rooms = new JSONArray();
        for (State.Room room : call.state.rooms.values()) {
            if (room.live) {
                rooms.put(roomJson(call.state, room));
            }
        }
        list.put("roomList", rooms);
        return list;
    }

    /** 10005001, a user's card (LoginResult: the user's fields and money). */
    private static JSONObject userInfo(Call call) throws Exception {
        State.Account a = call.state.accounts.get(call.num("userId"));
        if (a == null) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        JSONObject answer = call.ok();
        JSONObject user = userFields(call.state, a);
        for (java.util.Iterator<String> keys = user.keys(); keys.hasNext();) {
            String key = keys.next();
            answer.put(key, user.get(key));
        }
        answer.put("money", a.money);
        GameRestFunctions.cardRoom(call.state, a, answer);
        return answer;
    }

    /** 10007006, the guest's visit on a channel (CatalogParser: TagCode only). */
    private static JSONObject guestVisit(Call call) throws Exception {
        State.Account account = call.state.accounts.get(call.num("userId"));
        if (account == null) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        account.extra.put("channel", call.num("channel", 0));
        return call.ok();
    }

    /** 10007003, the device's facts (TagCodeParser). */
    private static JSONObject deviceInfo(Call call) throws Exception {
        State.Account account = call.state.accounts.get(call.num("userId"));
        if (account == null) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        JSONObject device = new JSONObject();
        for (String key : new String[] {"imei", "model", "release", "screenWidth", "screenHeight", "ipSource", "ipVersion"}) {
            device.put(key, call.str(key, ""));
        }
        account.extra.put("device", device);
        return call.ok();
    }

    /**
     * 10007002 / 40000005, version check (VersionParser): latestVersionCode/Name/Desc/URL and
     * checkResult, 1 up to date, 2 a newer one, 3 this one is too old to go on.
     */
    private static JSONObject versionCheck(Call call) throws Exception {
        long code = call.has("versionCode") ? call.num("versionCode") : call.num("version");
        JSONObject latest = call.state.seed.getJSONObject("version");
        JSONObject answer = call.ok();
        answer.put("latestVersionCode", latest.getInt("code"));
        answer.put("latestVersionName", latest.getString("name"));
        answer.put("latestVersionDesc", latest.getString("desc"));
        answer.put("latestVersionURL", latest.getString("url"));
        answer.put("checkResult", code >= latest.getInt("code") ? 1 : code < latest.optInt("minCode", 0) ? 3 : 2);
        return answer;
    }

    /**
     * 10001043, the caller's bound sign-ins and linked platforms (AccountBindParser: boundAccounts
     * of type, nickname, phoneNum).
     */
    private static JSONObject boundAccounts(Call call) throws Exception {
        State.Account me = call.user();
        JSONArray bound = new JSONArray();
        if (me.platform != 0) {
            bound.put(new JSONObject().put("type", me.platform).put("nickname", me.nickname));
        }
        // platforms linked to the account, under the keys that MainBFunctions' unbind reads
        Object qq = me.extra.get("qq");
        Object weibo = me.extra.containsKey("weibo") ? me.extra.get("weibo") : me.extra.get("kkroom.weiboName");
        if (qq != null && me.platform != 1) {
            bound.put(new JSONObject().put("type", 1).put("nickname", qq));
        }
        if (weibo != null && me.platform != 2) {
            bound.put(new JSONObject().put("type", 2).put("nickname", weibo));
        }
        if (me.phone != null) {
            bound.put(new JSONObject().put("type", -4).put("phoneNum", me.phone));
        }
        JSONObject answer = call.ok();
        answer.put("boundAccounts", bound);
        return answer;
    }

    /** 10006105, the caller's push switches (PushSwitchParser: amBtn, vmBtn; 1 on, 2 off). */
    private static JSONObject pushSwitch(Call call) throws Exception {
        State.Account me = call.user();
        JSONObject answer = call.ok();
        answer.put("amBtn", ((Number) me.extra.getOrDefault("amBtn", 1)).intValue());
        answer.put("vmBtn", ((Number) me.extra.getOrDefault("vmBtn", 1)).intValue());
        return answer;
    }

    /** 10006106, sets them and answers them as 10006105 does (PushSwitchParser's amBtn, vmBtn). */
    private static JSONObject setPushSwitch(Call call) throws Exception {
        State.Account me = call.user();
        long am = call.num("amBtn");
        long vm = call.num("vmBtn");
        if (am < 1 || am > 2 || vm < 1 || vm > 2) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        me.extra.put("amBtn", (int) am);
        me.extra.put("vmBtn", (int) vm);
        return pushSwitch(call);
    }

    /** 10005035, binds the push client id (gtClientId) to the caller and its device (TagCodeParser). */
    private static JSONObject pushClient(Call call) throws Exception {
        State.Account me = call.user();
        me.extra.put("gtClientId", call.str("gtClientId"));
        me.extra.put("gtDevice", call.str("deviceUId", ""));
        return call.ok();
    }

    /** 10006102, the caller's unread messages (MessageCountParser: msgTotalCount). */
    private static JSONObject messageCount(Call call) throws Exception {
        State.Account me = call.user();
        int unread = 0;
        for (State.Message m : call.state.messages) {
            if (m.isFor(me.userId) && !m.isReadBy(me.userId)) {
                unread++;
            }
        }
        JSONObject answer = call.ok();
        answer.put("msgTotalCount", unread);
        return answer;
    }

    // ---- categories and room lists ----

    /** 10002017, the room categories (CatalogParser: catalogInfo of catalogTag, defaultTag, catalogList). */
    private static JSONObject roomCategories(Call call) throws Exception {
        JSONArray info = new JSONArray();
        for (State.Category parent : call.state.categories.values()) {
            if (parent.parentId != 0) {
                continue;
            }
            JSONArray list = new JSONArray();
            for (State.Category c : children(call.state, parent.id)) {
                list.put(new JSONObject().put("catalogId", c.id).put("catalogName", c.name));
            }
            JSONObject group = new JSONObject().put("catalogTag", parent.name).put("catalogList", list);
            if (info.length() == 0) {
                group.put("defaultTag", parent.name);
            }
            info.put(group);
        }
        JSONObject answer = call.ok();
        answer.put("catalogInfo", info);
        return answer;
    }

    /** 20010303, the categories under one (CataListParser: parentCataName, cataList of cataId, cataName, cdnState). */
    private static JSONObject subCategories(Call call) throws Exception {
        int parentId = (int) call.num("cataId", call.num("parentCataId", 0));
        State.Category parent = call.state.categories.get(parentId);
        JSONArray list = new JSONArray();
        for (State.Category c : children(call.state, parentId)) {
            list.put(new JSONObject().put("cataId", c.id).put("cataName", c.name).put("cdnState", 0));
        }
        JSONObject answer = call.ok();
        answer.put("parentCataName", parent == null ? "" : parent.name);
        answer.put("cataList", list);
        return answer;
    }

    /** 20010304, the game categories (CategoryListParser: cataList of cataId, cataName, cataPic, cataPeople). */
    private static JSONObject gameCategories(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (State.Category c : children(call.state, call.state.seed.optInt("gameCategory", 0))) {
            int people = 0;
            for (State.Room room : roomsIn(call.state, c.id)) {
                people += room.members.size();
            }
            list.put(new JSONObject().put("cataId", c.id).put("cataName", c.name)
                    .put("cataPic", IMAGES + "/category/" + c.id + ".png").put("cataPeople", people));
        }
        JSONObject answer = call.ok();
        answer.put("pathPrefix", "");
        answer.put("cataList", list);
        return answer;
    }

    /** 20010305, every category under its parent (CategoryMapParser: totalList of parentCataId, cataList). */
    private static JSONObject categoryTree(Call call) throws Exception {
        JSONArray total = new JSONArray();
        for (State.Category parent : call.state.categories.values()) {
            if (parent.parentId != 0) {
                continue;
            }
            JSONArray list = new JSONArray();
            for (State.Category c : children(call.state, parent.id)) {
                list.put(new JSONObject().put("cataId", c.id).put("cataName", c.name));
            }
            total.put(new JSONObject().put("parentCataId", parent.id).put("cataList", list));
        }
        JSONObject answer = call.ok();
        answer.put("totalList", total);
        return answer;
    }

    /** 10002031, the parts of the hall (HallPartListParser: partList of partId, partName, onlineCount, rcdRooms). */
    private static JSONObject hallParts(Call call) throws Exception {
        JSONArray parts = new JSONArray();
        for (State.Category parent : call.state.categories.values()) {
            if (parent.parentId != 0) {
                continue;
            }
            JSONArray rooms = new JSONArray();
            int online = 0;
            for (State.Room room : roomsIn(call.state, parent.id)) {
                rooms.put(roomJson(call.state, room));
                online += room.members.size();
            }
            parts.put(new JSONObject().put("partId", parent.id).put("partName", parent.name)
                    .put("onlineCount", online).put("rcdRooms", rooms));
        }
        JSONObject answer = call.ok();
        answer.put("pathPrefix", "");
        answer.put("partList", parts);
        return answer;
    }

    /**
     * 20010301, the live rooms by top category (LiveRoomListParser: plateList of id, title, liveTotal,
     * result; liveTotal). LiveRoomListParser reads only the live ones.
     */
    private static JSONObject livePlates(Call call) throws Exception {
        JSONArray plates = new JSONArray();
        int liveTotal = 0;
        for (State.Room room : call.state.rooms.values()) {
            liveTotal += room.live ? 1 : 0;
        }
        for (State.Category parent : call.state.categories.values()) {
            if (parent.parentId != 0) {
                continue;
            }
            JSONArray rooms = new JSONArray();
            int live = 0;
            for (State.Room room : page(roomsIn(call.state, parent.id), call)) {
                rooms.put(roomJson(call.state, room));
                live += room.live ? 1 : 0;
            }
            plates.put(new JSONObject().put("id", parent.id).put("title", parent.name)
                    .put("liveTotal", live).put("result", rooms));
        }
        JSONObject answer = call.ok();
        answer.put("pathPrefix", "");
        answer.put("plateList", plates);
        answer.put("liveTotal", liveTotal);
        return answer;
    }

    /** 10002002, the rooms of a catalog, a page at a time (LiveRoomListParser: roomList, liveTotal, roomTotal; a CDN list). */
    private static JSONObject liveRooms(Call call) throws Exception {
        int cataId = (int) call.num("catalogId", 0);
        List<State.Room> rooms = cataId > 0 ? roomsIn(call.state, cataId) : new ArrayList<State.Room>(call.state.rooms.values());
        JSONArray list = new JSONArray();
        int live = 0;
        for (State.Room room : page(rooms, call)) {
            list.put(roomJson(call.state, room));
        }
        for (State.Room room : rooms) {
            live += room.live ? 1 : 0;
        }
        JSONObject answer = call.ok();
        answer.put("pathPrefix", "");
        answer.put("roomList", list);
        answer.put("liveTotal", live);
        answer.put("roomTotal", rooms.size());
        return answer;
    }

    /**
     * 20010302 / 20010308, the rooms of a category, a page (start, offset) at a time (RoomPageParser:
     * roomList, pageTotal; LivingRoomsParser: roomList, liveTotal; CateTagParser: roomList with
     * roomId, roomTotal).
     */
    private static JSONObject categoryRooms(Call call) throws Exception {
        int cataId = (int) call.num("cataId");
        List<State.Room> rooms = cataId > 0 ? roomsIn(call.state, cataId) : new ArrayList<State.Room>(call.state.rooms.values());
        JSONArray list = new JSONArray();
        int live = 0;
        for (State.Room room : page(rooms, call)) {
            list.put(roomJson(call.state, room));
        }
        for (State.Room room : rooms) {
            live += room.live ? 1 : 0;
        }
        long offset = Math.max(1, call.num("offset", 20));
        JSONObject answer = call.ok();
        answer.put("pathPrefix", "");
        answer.put("roomList", list);
        answer.put("pageTotal", (rooms.size() + offset - 1) / offset);
        answer.put("roomTotal", rooms.size());
        answer.put("liveTotal", live);
        return answer;
    }

    private static List<State.Room> page(List<State.Room> rooms, Call call) {
        // live rooms first, then by how many are in them
        List<State.Room> sorted = new ArrayList<State.Room>(rooms);
        sorted.sort((a, b) -> a.live != b.live ? (a.live ? -1 : 1) : b.members.size() - a.members.size());
        int start = (int) Math.max(0, call.num("start", 0));
        int offset = (int) Math.max(0, call.num("offset", sorted.size()));
        return sorted.subList(Math.min(start, sorted.size()), Math.min(sorted.size(), start + offset));
    }

    static List<State.Category> children(State state, int parentId) {
        List<State.Category> list = new ArrayList<State.Category>();
        for (State.Category c : state.categories.values()) {
            if (c.parentId == parentId && c.id != parentId) {
                list.add(c);
            }
        }
        return list;
    }

    /** The rooms in a category or in any category under it. */
    static List<State.Room> roomsIn(State state, int cataId) {
        List<State.Room> list = new ArrayList<State.Room>();
        for (State.Room room : state.rooms.values()) {
            for (int c : room.categories) {
                State.Category cat = state.categories.get(c);
                if (c == cataId || (cat != null && cat.parentId == cataId)) {
                    list.add(room);
                    break;
                }
            }
        }
        return list;
    }

    /** One room as the list parsers read it (ResponseParser.parseRoomList, LiveRoomListParser, RoomPageParser, LivingRoomsParser). */
    static JSONObject roomJson(State state, State.Room room) throws Exception {
        State.Account owner = state.accounts.get(room.ownerId);
        JSONObject r = new JSONObject();
        r.put("userId", room.roomId);
        r.put("roomId", room.roomId);
        r.put("nickname", owner == null ? "" : owner.nickname);
        r.put("gender", owner == null ? 0 : owner.gender);
        r.put("roomGender", owner == null ? 0 : owner.gender);
        r.put("city", owner == null ? "" : owner.city);
        r.put("signature", owner == null ? "" : owner.signature);
        r.put("actorLevel", owner == null ? 0 : owner.actorLevel);
        r.put("richLevel", owner == null ? 0 : owner.richLevel);
        r.put("portrait_path_128", image(owner == null ? null : owner.portrait, "/portrait/" + room.ownerId + ".jpg"));
        r.put("poster_path_272", image(room.poster, "/poster/" + room.roomId + ".jpg"));
        r.put("poster_path_1280", image(room.poster, "/poster/" + room.roomId + ".jpg"));
        r.put("onlineCount", room.members.size());
        r.put("max", room.max);
        r.put("liveType", room.live ? 1 : 0);
        r.put("livestarttime", room.liveStart);
        r.put("playtime", room.live ? System.currentTimeMillis() - room.liveStart : 0);
        r.put("roomTheme", room.theme);
        r.put("roomMode", room.roomMode);
        r.put("roomSource", room.roomSource);
        r.put("screenType", room.screenType);
        return r;
    }

    /** 10002006, the banners above the room list (ActivityListParser: activityList of activityId, activityTitle, topMobileURL, activityURL, imgURL). */
    private static JSONObject banners(Call call) throws Exception {
        JSONArray seeded = call.state.seed.optJSONArray("activities");
        JSONArray list = new JSONArray();
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject a = seeded.getJSONObject(i);
            list.put(new JSONObject().put("activityId", a.getInt("id")).put("activityTitle", a.getString("title"))
                    .put("topMobileURL", a.getString("url")).put("activityURL", a.getString("url"))
                    .put("imgURL", IMAGES + "/activity/" + a.getInt("id") + ".png"));
        }
        JSONObject answer = call.ok();
        answer.put("activityList", list);
        return answer;
    }

    /** 80010001, all rooms a page (start, count) at a time (RoomListWithExpireParser: roomList, roomTotal, imagePrefix, expireTime). */
    private static JSONObject roomPage(Call call) throws Exception {
        List<State.Room> rooms = new ArrayList<State.Room>(call.state.rooms.values());
        return gameRoomList(call, rooms);
    }

    /** 80010003, the live rooms, most watched first (RecommendRoomListParser: roomList, roomTotal, imagePrefix). */
    private static JSONObject recommendedRooms(Call call) throws Exception {
        List<State.Room> rooms = new ArrayList<State.Room>();
        for (State.Room room : call.state.rooms.values()) {
            if (room.live) {
                rooms.add(room);
            }
        }
        return gameRoomList(call, rooms);
    }

    /** 80010002, the rooms of the ids given, in that order ("roomIds": "1,2,3"; meshow's game RoomListParser). */
    private static JSONObject roomsById(Call call) throws Exception {
        List<State.Room> rooms = new ArrayList<State.Room>();
        for (String id : call.str("roomIds").split(",")) {
            State.Room room = call.state.rooms.get(Long.parseLong(id.trim()));
            if (room != null) {
                rooms.add(room);
            }
        }
        JSONArray list = new JSONArray();
        for (State.Room room : rooms) {
            list.put(gameRoomJson(call.state, room));
        }
        JSONObject answer = call.ok();
        answer.put("imagePrefix", IMAGES);
        answer.put("expireTime", 60);
        answer.put("roomList", list);
        return answer;
    }

    private static JSONObject gameRoomList(Call call, List<State.Room> rooms) throws Exception {
        rooms.sort((a, b) -> a.live != b.live ? (a.live ? -1 : 1) : b.members.size() - a.members.size());
        int start = (int) Math.max(0, call.num("start", 0));
        int count = (int) Math.max(0, call.num("count", rooms.size()));
        JSONArray list = new JSONArray();
        for (State.Room room : rooms.subList(Math.min(start, rooms.size()), Math.min(rooms.size(), start + count))) {
            list.put(gameRoomJson(call.state, room));
        }
        JSONObject answer = call.ok();
        answer.put("imagePrefix", IMAGES);
        answer.put("expireTime", 60);
        answer.put("roomTotal", rooms.size());
        answer.put("roomList", list);
        return answer;
    }

    /** One room as KKRoomNodeParser reads it (portrait and poster under imagePrefix). */
    static JSONObject gameRoomJson(State state, State.Room room) throws Exception {
        State.Account owner = state.accounts.get(room.ownerId);
        JSONArray catas = new JSONArray();
        for (int c : room.categories) {
            State.Category cat = state.categories.get(c);
            if (cat != null) {
                catas.put(new JSONObject().put("cataId", cat.id).put("cataName", cat.name));
            }
        }
        JSONObject r = new JSONObject();
        r.put("roomId", room.roomId);
        r.put("nickname", owner == null ? "" : owner.nickname);
        r.put("onlineCount", room.members.size());
        r.put("liveType", room.live ? 1 : 0);
        r.put("livestarttime", room.liveStart);
        r.put("liveendtime", room.live ? 0 : room.liveStart);
        r.put("liveStream", room.live ? "rtmp://fms.stream.example/live/" + room.roomId : "");
        r.put("actorLevel", owner == null ? 0 : owner.actorLevel);
        r.put("richLevel", owner == null ? 0 : owner.richLevel);
        r.put("roomTheme", room.theme);
        r.put("roomMode", room.roomMode);
        r.put("roomGender", owner == null ? 0 : owner.gender);
        r.put("roomSource", room.roomSource);
        r.put("roomTag", catas.length() > 0 ? catas.getJSONObject(0).getString("cataName") : "");
        r.put("cityId", owner == null ? 0 : owner.cityId);
        r.put("cityName", owner == null ? "" : owner.city);
        r.put("portrait", owner == null || owner.portrait.isEmpty() ? "/portrait/" + room.ownerId + ".jpg" : owner.portrait);
        r.put("poster", room.poster.isEmpty() ? "/poster/" + room.roomId + ".jpg" : room.poster);
        r.put("screenType", room.screenType);
        r.put("roomCataList", catas);
        return r;
    }

    /** 10003005, whom the caller follows (GetUserFollowedIdsParser: followedIds). */
    private static JSONObject followedIds(Call call) throws Exception {
        State.Account me = call.user();
        JSONObject answer = call.ok();
        answer.put("followedIds", new JSONArray(me.follows));
        return answer;
    }
}
