package standin.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The functions of the meshow pages of the "meshow rest" part: matches, families and dynamics.
 * Seeded under "meshowrest": "matches" (matchId, title, banner, detail, stat, canEnter, startTime,
 * deadTime, plays of playId, title, interval, endTime, stat, riseCount, and ranks of userId with
 * their scores), "families" (familyId, name, notice, leaderId, deputies, memberCount, honor),
 * "dynamics" (newsId, userId, content, type, mediaType, image, publishedTime, commentCount,
 * rewardCount), "rewardCost" and "rewards" (the amounts a dynamic can be given: rewardCount,
 * rewardDes). The message centre's lists are the state's messages (seed.json "messages").
 * Dynamics published, comments, rewards and sign-ups are kept in the state's seed copy.
 * Each function answers with the fields that the code's parser for it reads (named beside it).
 */
final class MeshowRestFunctions {

    static void register(ApiServer server) {
        server.add(10002025, MeshowRestFunctions::matchList);
        server.add(10002026, MeshowRestFunctions::matchDetail);
        server.add(10002027, MeshowRestFunctions::playRanking);
        server.add(10002022, MeshowRestFunctions::signUp);
        server.add(10002028, MeshowRestFunctions::signUpState);
        server.add(10002036, MeshowRestFunctions::areas);
        server.add(10002037, MeshowRestFunctions::areaRooms);
        server.add(10008001, MeshowRestFunctions::familyList);
        server.add(10008002, MeshowRestFunctions::familyInfo);
        server.add(10008004, MeshowRestFunctions::familyRooms);
        server.add(10008005, MeshowRestFunctions::joinFamily);
        server.add(10008006, MeshowRestFunctions::myFamily);
        server.add(10008007, MeshowRestFunctions::quitFamily);
        server.add(10006004, MeshowRestFunctions::userDynamics);
        server.add(10006014, MeshowRestFunctions::discoveryDynamics);
        server.add(10006012, MeshowRestFunctions::dynamicDetail);
        server.add(10006007, MeshowRestFunctions::comments);
        server.add(10006005, MeshowRestFunctions::addComment);
        server.add(10006002, MeshowRestFunctions::publish);
        server.add(10006003, MeshowRestFunctions::deleteDynamic);
        server.add(10006013, MeshowRestFunctions::rewardDynamic);
        server.add(10006015, MeshowRestFunctions::rewardTop);
        server.add(10006016, MeshowRestFunctions::rewardList);
        server.add(10006104, MeshowRestFunctions::messageBox);
    }

    private static JSONObject part(Call call) throws Exception {
        return call.state.seed.getJSONObject("meshowrest");
    }

    private static JSONObject find(JSONArray list, String key, long id) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getLong(key) == id) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    // ---- matches ----

    /** 10002025, a page of matches (MatchListParser: matchTotal, matchList of matchId, matchBanner, matchStat, canEnter). */
    private static JSONObject matchList(Call call) throws Exception {
        JSONArray matches = part(call).getJSONArray("matches");
        int start = (int) call.num("start", 0);
        int offset = (int) call.num("offset", 10);
        JSONArray list = new JSONArray();
        for (int i = start; i < matches.length() && i < start + offset; i++) {
            JSONObject m = matches.getJSONObject(i);
            list.put(new JSONObject().put("matchId", m.getLong("matchId")).put("matchBanner", m.getString("banner"))
                    .put("matchStat", m.getInt("stat")).put("canEnter", m.getInt("canEnter")));
        }
        return call.ok().put("pathPrefix", StartFunctions.IMAGES).put("matchTotal", matches.length())
                .put("matchList", list);
    }

    /**
     * 10002026, a match and its plays (MatchDetailParser: matchTitle, matchBanner, matchDetail,
     * startTime, deadTime, matchStat, canEnter, playList of playId, matchId, playTitle, interval,
     * endTime, playStat, riseCount).
     */
    private static JSONObject matchDetail(Call call) throws Exception {
        long matchId = call.num("matchId");
        JSONObject m = find(part(call).getJSONArray("matches"), "matchId", matchId);
        if (m == null) {
            throw call.fail(call.code(2));
        }
        JSONArray plays = new JSONArray();
        JSONArray seeded = m.getJSONArray("plays");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject p = seeded.getJSONObject(i);
            plays.put(new JSONObject().put("playId", p.getLong("playId")).put("matchId", matchId)
                    .put("playTitle", p.getString("title")).put("interval", p.getInt("interval"))
                    .put("endTime", p.getLong("endTime")).put("playStat", p.getInt("stat"))
                    .put("riseCount", p.getInt("riseCount")));
        }
        return call.ok().put("matchTitle", m.getString("title")).put("matchBanner", StartFunctions.IMAGES + m.getString("banner"))
                .put("matchDetail", m.getString("detail")).put("startTime", m.getLong("startTime"))
                .put("deadTime", m.getLong("deadTime")).put("matchStat", m.getInt("stat"))
                .put("canEnter", m.getInt("canEnter")).put("playList", plays);
    }

    /**
     * 10002027, a page of one play's ranking (RankListParser: rankTotal, rankList of userId,
     * nickname, rank, giftCount, giftScore, ticketCount, ticketScore, raterScore, totalScore,
     * actorLevel, portrait_path_128, roomMode, roomSource).
     */
    private static JSONObject playRanking(Call call) throws Exception {
        long playId = call.num("playId");
        int start = (int) call.num("start", 0);
        int offset = (int) call.num("offset", 10);
        JSONArray ranks = null;
        JSONArray matches = part(call).getJSONArray("matches");
        for (int i = 0; i < matches.length() && ranks == null; i++) {
            JSONObject p = find(matches.getJSONObject(i).getJSONArray("plays"), "playId", playId);
            if (p != null) {
                ranks = p.getJSONArray("ranks");
            }
        }
        if (ranks == null) {
            throw call.fail(call.code(2));
        }
        JSONArray list = new JSONArray();
        for (int i = start; i < ranks.length() && i < start + offset; i++) {
            JSONObject r = ranks.getJSONObject(i);
            State.Account a = call.state.accounts.get(r.getLong("userId"));
            list.put(new JSONObject().put("userId", a.userId).put("nickname", a.nickname).put("rank", i + 1)
                    .put("giftCount", r.getInt("giftCount")).put("giftScore", r.getDouble("giftScore"))
                    .put("ticketCount", r.getInt("ticketCount")).put("ticketScore", r.getDouble("ticketScore"))
                    .put("raterScore", r.getDouble("raterScore")).put("totalScore", r.getDouble("totalScore"))
                    .put("actorLevel", a.actorLevel).put("portrait_path_128", a.portrait)
                    .put("roomMode", 0).put("roomSource", 1));
        }
        return call.ok().put("pathPrefix", StartFunctions.IMAGES).put("rankTotal", ranks.length())
                .put("rankList", list).put("screenType", 1);
    }

    /** 10002022, the user signs up for a match (answered with the TagCode only). */
    private static JSONObject signUp(Call call) throws Exception {
        State.Account me = call.user();
        long matchId = call.num("matchId");
        if (find(part(call).getJSONArray("matches"), "matchId", matchId) == null) {
            throw call.fail(call.code(2));
        }
        @SuppressWarnings("unchecked")
        List<Long> signed = (List<Long>) me.extra.computeIfAbsent("matchesSignedUp", k -> new ArrayList<Long>());
        if (signed.contains(matchId)) {
            throw call.fail(call.code(5));
        }
        signed.add(matchId);
        return call.ok();
    }

    /** 10002028, whether the user has signed up for a match (EnterStatusParser: isEnter, 1 yes); an unknown match gets code 5. */
    private static JSONObject signUpState(Call call) throws Exception {
        State.Account me = call.user();
        long matchId = call.num("matchId");
        if (find(part(call).getJSONArray("matches"), "matchId", matchId) == null) {
            throw call.fail(call.code(5));
        }
        Object signed = me.extra.get("matchesSignedUp");
        boolean in = signed != null && ((List<?>) signed).contains(matchId);
        return call.ok().put("isEnter", in ? 1 : 0);
    }

    // ---- areas ----

    /**
     * 10002036, the cities that have rooms (AreaListParser: areaList of areaId, area, add, total): a
     * city is its actors' city; total counts its rooms, add those on air now.
     */
    private static JSONObject areas(Call call) throws Exception {
        java.util.Map<Integer, JSONObject> cities = new java.util.LinkedHashMap<Integer, JSONObject>();
        for (State.Room room : call.state.rooms.values()) {
            State.Account owner = call.state.accounts.get(room.ownerId);
            if (owner == null || owner.cityId <= 0) {
                continue;
            }
            JSONObject city = cities.get(owner.cityId);
            if (city == null) {
                city = new JSONObject().put("areaId", owner.cityId).put("area", owner.city).put("add", 0).put("total", 0);
                cities.put(owner.cityId, city);
            }
            city.put("total", city.getInt("total") + 1);
            city.put("add", city.getInt("add") + (room.live ? 1 : 0));
        }
        return call.ok().put("areaList", new JSONArray(cities.values()));
    }

    /** 10002037, a page (start, offset) of the rooms of a city (RoomNodeListParser: roomList, roomTotal). */
    private static JSONObject areaRooms(Call call) throws Exception {
        long area = call.num("area");
        List<State.Room> rooms = new ArrayList<State.Room>();
        for (State.Room room : call.state.rooms.values()) {
            State.Account owner = call.state.accounts.get(room.ownerId);
            if (owner != null && owner.cityId == area) {
                rooms.add(room);
            }
        }
        int start = (int) call.num("start", 0);
        int offset = (int) call.num("offset", 20);
        JSONArray list = new JSONArray();
        for (int i = start; i < rooms.size() && i < start + offset; i++) {
            list.put(StartFunctions.roomJson(call.state, rooms.get(i)));
        }
        return call.ok().put("pathPrefix", "").put("roomList", list).put("roomTotal", rooms.size());
    }

    // ---- families ----

    private static JSONObject poster(long familyId) throws Exception {
        return new JSONObject().put("path_222", "/family/" + familyId + "_222.jpg")
                .put("path_270", "/family/" + familyId + "_270.jpg");
    }

    /** The family's member ids: the seeded ones and those who joined here. */
    @SuppressWarnings("unchecked")
    private static int members(Call call, JSONObject f) throws Exception {
        int joined = 0;
        for (State.Account a : call.state.accounts.values()) {
            if (Long.valueOf(f.getLong("familyId")).equals(a.extra.get("familyId"))) {
                joined++;
            }
        }
        return f.getInt("memberCount") + joined;
    }

    /**
     * 10008001, a page of families (FamilyListParser: familyTotal, familyList of familyId,
     * familyName, actorCount, memberCount, familyPoster as a JSON text with path_222, familyLeader).
     */
    private static JSONObject familyList(Call call) throws Exception {
        JSONArray families = part(call).getJSONArray("families");
        int start = (int) call.num("start", 0);
        int offset = (int) call.num("offset", 20);
        JSONArray list = new JSONArray();
        for (int i = start; i < families.length() && i < start + offset; i++) {
            JSONObject f = families.getJSONObject(i);
            State.Account leader = call.state.accounts.get(f.getLong("leaderId"));
            list.put(new JSONObject().put("familyId", f.getLong("familyId")).put("familyName", f.getString("name"))
                    .put("actorCount", f.getInt("actorCount")).put("memberCount", members(call, f))
                    .put("familyPoster", poster(f.getLong("familyId")).toString())
                    .put("familyLeader", leader.nickname));
        }
        return call.ok().put("pathPrefix", StartFunctions.IMAGES).put("familyTotal", families.length())
                .put("familyList", list);
    }

    private static JSONObject person(State.Account a, int grade) throws Exception {
        return new JSONObject().put("userId", a.userId).put("nickname", a.nickname)
                .put("portrait_path_128", a.portrait).put("richLevel", a.richLevel).put("actorLevel", a.actorLevel)
                .put("actorTag", 1).put("memberGrade", grade);
    }

    /**
     * 10008002, a family (FamilyInfoParser: familyId, familyName, familyPoster, actorCount,
     * memberCount, familyNotice, familyRoomId, roomSource, createTime, familyLeader and
     * familyDeputy of userId, nickname, portrait_path_128, richLevel, actorLevel, actorTag,
     * memberGrade, familyHonor of the six ranks).
     */
    private static JSONObject familyInfo(Call call) throws Exception {
        JSONObject f = find(part(call).getJSONArray("families"), "familyId", call.num("familyId"));
        if (f == null) {
            throw call.fail(call.code(2));
        }
        JSONArray deputies = new JSONArray();
        JSONArray ids = f.getJSONArray("deputies");
        for (int i = 0; i < ids.length(); i++) {
            deputies.put(person(call.state.accounts.get(ids.getLong(i)), 2));
        }
        JSONObject honor = f.getJSONObject("honor");
        return call.ok().put("pathPrefix", StartFunctions.IMAGES).put("familyId", f.getLong("familyId"))
                .put("familyName", f.getString("name")).put("familyPoster", poster(f.getLong("familyId")).toString())
                .put("actorCount", f.getInt("actorCount")).put("memberCount", members(call, f))
                .put("familyNotice", f.getString("notice")).put("familyRoomId", f.getLong("leaderId"))
                .put("roomSource", 1).put("createTime", "2015-06-01")
                .put("familyLeader", person(call.state.accounts.get(f.getLong("leaderId")), 1))
                .put("familyDeputy", deputies)
                .put("familyHonor", new JSONObject().put("consumeTotalRank", honor.getInt("consume"))
                        .put("medalCountRank", honor.getInt("medal")).put("memberCountRank", honor.getInt("member"))
                        .put("totalLiveRank", honor.getInt("live")).put("crownCountRank", honor.getInt("crown"))
                        .put("diamondCountRank", honor.getInt("diamond")));
    }

    /**
     * 10008004, a page (start, offset) of a family's rooms, those of its leader and deputies
     * (RoomNodeListParser: roomList, roomTotal).
     */
    private static JSONObject familyRooms(Call call) throws Exception {
        JSONObject f = find(part(call).getJSONArray("families"), "familyId", call.num("familyId"));
        if (f == null) {
            throw call.fail(call.code(2));
        }
        List<Long> actors = new ArrayList<Long>();
        actors.add(f.getLong("leaderId"));
        for (int i = 0; i < f.getJSONArray("deputies").length(); i++) {
            actors.add(f.getJSONArray("deputies").getLong(i));
        }
        List<State.Room> rooms = new ArrayList<State.Room>();
        for (State.Room room : call.state.rooms.values()) {
            if (actors.contains(room.ownerId)) {
                rooms.add(room);
            }
        }
        int start = (int) call.num("start", 0);
        int offset = (int) call.num("offset", 20);
        JSONArray list = new JSONArray();
        for (int i = start; i < rooms.size() && i < start + offset; i++) {
            list.put(StartFunctions.roomJson(call.state, rooms.get(i)));
        }
        return call.ok().put("pathPrefix", "").put("roomList", list).put("roomTotal", rooms.size());
    }

    /**
     * 10008006, the caller's family (FamilyMemberParser: memberState, 0 none, 1 applied, 3 in;
     * memberGrade, 1 leader, 2 deputy, 3 member; familyId, familyName): the family that the caller
     * leads or deputises in, else the one the caller asked to join here.
     */
    private static JSONObject myFamily(Call call) throws Exception {
        State.Account me = call.user();
        JSONArray families = part(call).getJSONArray("families");
        for (int i = 0; i < families.length(); i++) {
            JSONObject f = families.getJSONObject(i);
            boolean leads = f.getLong("leaderId") == me.userId;
            JSONArray deputies = f.getJSONArray("deputies");
            boolean deputy = false;
            for (int j = 0; j < deputies.length(); j++) {
                deputy |= deputies.getLong(j) == me.userId;
            }
            if (leads || deputy) {
                return call.ok().put("memberState", 3).put("memberGrade", leads ? 1 : 2)
                        .put("familyId", f.getLong("familyId")).put("familyName", f.getString("name"));
            }
        }
        Object applied = me.extra.get("familyId");
        if (applied == null) {
            return call.ok().put("memberState", 0).put("memberGrade", 0).put("familyId", 0);
        }
        JSONObject f = find(families, "familyId", (Long) applied);
        return call.ok().put("memberState", 1).put("memberGrade", 3).put("familyId", f.getLong("familyId"))
                .put("familyName", f.getString("name"));
    }

    /** 10008005, the user asks to join a family; one family at a time (answered with the TagCode only). */
    private static JSONObject joinFamily(Call call) throws Exception {
        State.Account me = call.user();
        long familyId = call.num("familyId");
        if (find(part(call).getJSONArray("families"), "familyId", familyId) == null) {
            throw call.fail(call.code(2));
        }
        if (me.extra.containsKey("familyId")) {
            throw call.fail(call.code(3));
        }
        me.extra.put("familyId", familyId);
        return call.ok();
    }

    /** 10008007, the user leaves the family (answered with the TagCode only). */
    private static JSONObject quitFamily(Call call) throws Exception {
        State.Account me = call.user();
        if (!Long.valueOf(call.num("familyId")).equals(me.extra.get("familyId"))) {
            throw call.fail(call.code(4));
        }
        me.extra.remove("familyId");
        return call.ok();
    }

    // ---- dynamics ----

    /**
     * A dynamic as NewsListParser reads it: newsId, userId, nickname, gender, richLevel,
     * actorLevel, portrait_path_128, content, publishedTime, newsType, commentCount, rewardCount,
     * and mediaSource as a JSON text of mediaType, imageUrl_128/272/720/1280.
     */
    private static JSONObject dynamicJson(Call call, JSONObject d) throws Exception {
        State.Account a = call.state.accounts.get(d.getLong("userId"));
        JSONObject news = new JSONObject().put("newsId", d.getInt("newsId")).put("userId", a.userId)
                .put("nickname", a.nickname).put("gender", a.gender).put("richLevel", a.richLevel)
                .put("actorLevel", a.actorLevel).put("portrait_path_128", a.portrait)
                .put("content", d.getString("content")).put("publishedTime", d.getLong("publishedTime"))
                .put("newsType", d.getInt("type")).put("commentCount", comments(call, d).length())
                .put("rewardCount", d.getInt("rewardCount"));
        String image = d.optString("image", "");
        String media = d.optString("mediaUrl", "");
        if (!image.isEmpty() || !media.isEmpty()) {
            JSONObject source = new JSONObject().put("mediaType", d.getInt("mediaType"))
                    .put("imageUrl_128", image).put("imageUrl_272", image).put("imageUrl_720", image)
                    .put("imageUrl_1280", image);
            if (!media.isEmpty()) {
                source.put("mediaUrl", media).put("mediaDur", d.optLong("mediaDur"));
            }
            news.put("mediaSource", source.toString());
        }
        return news;
    }

    private static JSONArray comments(Call call, JSONObject d) throws Exception {
        if (!d.has("comments")) {
            d.put("comments", new JSONArray());
        }
        return d.getJSONArray("comments");
    }

    /** The dynamics, newest first, of one user or (userId 0) of everyone. */
    private static List<JSONObject> dynamicsOf(Call call, long userId) throws Exception {
        JSONArray all = part(call).getJSONArray("dynamics");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (userId == 0 || d.getLong("userId") == userId) {
                list.add(d);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("publishedTime"), a.optLong("publishedTime")));
        return list;
    }

    /** A page (1-based pageIndex, countPerPage a page) as NewsListParser reads it: pageTotal, newsList. */
    private static JSONObject page(Call call, List<JSONObject> dynamics, int pageIndex, int perPage) throws Exception {
        JSONArray list = new JSONArray();
        int from = Math.max(0, pageIndex - 1) * perPage;
        for (int i = from; i < dynamics.size() && i < from + perPage; i++) {
            list.put(dynamicJson(call, dynamics.get(i)));
        }
        return call.ok().put("pathPrefix", StartFunctions.IMAGES).put("pageTotal", dynamics.size())
                .put("newsList", list);
    }

    /** 10006004, a page of one user's dynamics (NewsListParser). */
    private static JSONObject userDynamics(Call call) throws Exception {
        return page(call, dynamicsOf(call, call.num("userId")), (int) call.num("pageIndex", 1),
                (int) call.num("countPerPage", 20));
    }

    /** 10006014, a page of everyone's dynamics, or (userId given) of those the user follows (NewsListParser). */
    private static JSONObject discoveryDynamics(Call call) throws Exception {
        List<JSONObject> list = dynamicsOf(call, 0);
        if (call.has("userId")) {
            State.Account me = call.state.accounts.get(call.num("userId"));
            List<JSONObject> followed = new ArrayList<JSONObject>();
            for (JSONObject d : list) {
                if (me != null && me.follows.contains(d.getLong("userId"))) {
                    followed.add(d);
                }
            }
            list = followed;
        }
        // pageIndex counts from 0 here
        return page(call, list, (int) call.num("pageIndex", 0) + 1, (int) call.num("countPerPage", 20));
    }

    /** 10006012, one dynamic (NewsParser: the dynamic's fields at the top level, and newsRewardList). */
    private static JSONObject dynamicDetail(Call call) throws Exception {
        JSONObject d = find(part(call).getJSONArray("dynamics"), "newsId", call.num("newsId"));
        if (d == null) {
            throw call.fail(call.code(2));
        }
        JSONObject answer = call.ok().put("pathPrefix", StartFunctions.IMAGES);
        JSONObject news = dynamicJson(call, d);
        java.util.Iterator<String> keys = news.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            answer.put(key, news.get(key));
        }
        answer.put("totalRewarders", 0).put("newsRewardList", new JSONArray().toString());
        return answer;
    }

    /**
     * 10006007, a page of a dynamic's comments, newest first (CommentListParser: commentTotal,
     * commentList of commentId, newsId, userId, nickname, gender, richLevel, portrait_path_48,
     * content, commentTime).
     */
    private static JSONObject comments(Call call) throws Exception {
        JSONObject d = find(part(call).getJSONArray("dynamics"), "newsId", call.num("newsId"));
        if (d == null) {
            throw call.fail(call.code(2));
        }
        JSONArray all = comments(call, d);
        int start = (int) call.num("start", 0);
        int offset = Integer.parseInt(call.str("offset", "20"));
        JSONArray list = new JSONArray();
        for (int i = all.length() - 1 - start; i >= 0 && list.length() < offset; i--) {
            JSONObject c = all.getJSONObject(i);
            State.Account a = call.state.accounts.get(c.getLong("userId"));
            list.put(new JSONObject().put("commentId", i + 1).put("newsId", d.getInt("newsId"))
                    .put("userId", a.userId).put("nickname", a.nickname).put("gender", a.gender)
                    .put("richLevel", a.richLevel).put("portrait_path_48", a.portrait)
                    .put("content", c.getString("content")).put("commentTime", c.getLong("time")));
        }
        return call.ok().put("pathPrefix", StartFunctions.IMAGES).put("commentTotal", all.length())
                .put("commentList", list);
    }

    /** 10006005, the user comments on a dynamic (answered with the TagCode only). */
    private static JSONObject addComment(Call call) throws Exception {
        State.Account me = call.user();
        JSONObject d = find(part(call).getJSONArray("dynamics"), "newsId", call.num("newsId"));
        if (d == null) {
            throw call.fail(call.code(2));
        }
        comments(call, d).put(new JSONObject().put("userId", me.userId).put("content", call.text("content"))
                .put("time", System.currentTimeMillis()));
        return call.ok();
    }

    /** 10006002, the user publishes a dynamic with a picture or media, a video's url kept (NewsIdParser: newsId, the new dynamic's). */
    private static JSONObject publish(Call call) throws Exception {
        State.Account me = call.user();
        JSONArray all = part(call).getJSONArray("dynamics");
        int newsId = 1;
        for (int i = 0; i < all.length(); i++) {
            newsId = Math.max(newsId, all.getJSONObject(i).getInt("newsId") + 1);
        }
        all.put(new JSONObject().put("newsId", newsId).put("userId", me.userId)
                .put("content", call.has("content") ? call.text("content") : "").put("type", (int) call.num("type", 1))
                .put("mediaType", (int) call.num("mediaType", 1)).put("image", call.str("imageUrl", ""))
                .put("mediaUrl", call.str("mediaUrl", "")).put("mediaDur", call.num("mediaDur", 0))
                .put("publishedTime", System.currentTimeMillis()).put("rewardCount", 0));
        return call.ok().put("newsId", newsId);
    }

    /** 10006003, the user deletes one of the user's own dynamics (answered with the TagCode only). */
    private static JSONObject deleteDynamic(Call call) throws Exception {
        State.Account me = call.user();
        JSONArray all = part(call).getJSONArray("dynamics");
        long newsId = call.num("newsId");
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (d.getLong("newsId") == newsId) {
                if (d.getLong("userId") != me.userId) {
                    throw call.fail(call.code(3));
                }
                all.remove(i);
                return call.ok();
            }
        }
        throw call.fail(call.code(2));
    }

    private static JSONArray rewards(JSONObject d) throws Exception {
        if (!d.has("rewards")) {
            d.put("rewards", new JSONArray());
        }
        return d.getJSONArray("rewards");
    }

    /**
     * 10006013, the user gives a dynamic rewardCount rewards, paid from the user's money
     * (CommentStatParser: commentId, the reward's number; commentCount; rewardCount, the dynamic's
     * new total; showMoney, the money left).
     */
    private static JSONObject rewardDynamic(Call call) throws Exception {
        State.Account me = call.user();
        JSONObject d = find(part(call).getJSONArray("dynamics"), "newsId", call.num("newsId"));
        if (d == null) {
            throw call.fail(call.code(2));
        }
        long count = call.num("rewardCount");
        if (count <= 0) {
            throw call.fail(call.code(1));
        }
        if (me.money < count) {
            throw call.fail(call.code(3));
        }
        me.money -= count;
        JSONArray rewards = rewards(d);
        rewards.put(new JSONObject().put("userId", me.userId).put("count", count));
        d.put("rewardCount", d.getInt("rewardCount") + count);
        return call.ok().put("commentId", rewards.length()).put("commentCount", comments(call, d).length())
                .put("rewardCount", d.getInt("rewardCount")).put("showMoney", me.money);
    }

    /**
     * 10006015, the top 20 of a dynamic's rewarders by their rewards in all (TopUserListParser:
     * pathPrefix, topUserList of userId, nickname, rewardCount, portrait_path_48, actorLevel,
     * richLevel, gender).
     */
    private static JSONObject rewardTop(Call call) throws Exception {
        JSONObject d = find(part(call).getJSONArray("dynamics"), "newsId", call.num("newsId"));
        if (d == null) {
            throw call.fail(call.code(2));
        }
        java.util.Map<Long, Long> byUser = new java.util.LinkedHashMap<Long, Long>();
        JSONArray rewards = rewards(d);
        for (int i = 0; i < rewards.length(); i++) {
            JSONObject r = rewards.getJSONObject(i);
            byUser.merge(r.getLong("userId"), r.getLong("count"), Long::sum);
        }
        List<java.util.Map.Entry<Long, Long>> top = new ArrayList<java.util.Map.Entry<Long, Long>>(byUser.entrySet());
        top.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray list = new JSONArray();
        for (int i = 0; i < top.size() && i < 20; i++) {
            State.Account a = call.state.accounts.get(top.get(i).getKey());
            list.put(new JSONObject().put("userId", a.userId).put("nickname", a.nickname)
                    .put("rewardCount", top.get(i).getValue()).put("portrait_path_48", a.portrait)
                    .put("actorLevel", a.actorLevel).put("richLevel", a.richLevel).put("gender", a.gender));
        }
        return call.ok().put("pathPrefix", StartFunctions.IMAGES).put("topUserList", list);
    }

    /**
     * 10006016, the reward amounts a dynamic can be given (RewardListParser: rewardCost, rewardList
     * of rewardCount, rewardDes).
     */
    private static JSONObject rewardList(Call call) throws Exception {
        return call.ok().put("rewardCost", part(call).getInt("rewardCost"))
                .put("rewardList", part(call).getJSONArray("rewards"));
    }

    // ---- the message centre's notices ----

    /**
     * 10006104, a page of the user's messages of one type (the state's messages), newest first,
     * which are then read (MessageListParser: total, lastReadTime, pathPrefix, messageList; type 2
     * rows of userId, nickname, gender, portrait_path_48, message; type 4 of title, img, img_large,
     * describe; type 5 of title, img, message, activityURL; all with msgtime, isnew and id).
     */
    private static JSONObject messageBox(Call call) throws Exception {
        State.Account me = call.user();
        int type = (int) call.num("msgType");
        List<State.Message> mine = new ArrayList<State.Message>();
        long lastRead = 0;
        for (State.Message m : call.state.messages) {
            if (m.type == type && m.isFor(me.userId)) {
                mine.add(m);
                lastRead = m.isReadBy(me.userId) ? Math.max(lastRead, m.time) : lastRead;
            }
        }
        mine.sort((a, b) -> Long.compare(b.time, a.time));
        int page = Math.max(1, (int) call.num("curPage", 1));
        int perPage = (int) call.num("perPageCount", 20);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * perPage; i < mine.size() && list.length() < perPage; i++) {
            State.Message m = mine.get(i);
            JSONObject row = new JSONObject().put("id", m.id).put("msgtime", m.time)
                    .put("isnew", m.isReadBy(me.userId) ? 0 : 1);
            State.Account from = call.state.accounts.get(m.fromId);
            if (from != null) {
                row.put("userId", from.userId).put("nickname", from.nickname).put("gender", from.gender)
                        .put("portrait_path_48", from.portrait);
            }
            row.put(type == 4 ? "describe" : "message", m.text);
            if (!m.title.isEmpty()) {
                row.put("title", m.title);
            }
            if (!m.image.isEmpty()) {
                row.put("img", m.image).put("img_large", m.image);
            }
            if (!m.link.isEmpty()) {
                row.put("activityURL", m.link);
            }
            m.markReadBy(me.userId);
            list.put(row);
        }
        return call.ok().put("total", mine.size()).put("lastReadTime", lastRead)
                .put("pathPrefix", StartFunctions.IMAGES).put("messageList", list);
    }
}
