package standin.xmpp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import standin.api.ApiServer;
import standin.api.State;

/**
 * Stand-in of the IM server (XMPP; no real one can be had). Plain Java, in-process: one thread a
 * client, the stream read with Smack's own pull parser.
 *
 * <h3>Starting it</h3>
 * A test (or the start runner) calls {@code XmppServer.start()}: idempotent, it returns the running
 * instance. It binds port 5222 on the address that {@code InetAddress.getByName("chat.example")}
 * gives (the IM host of GameConfig), so the hosts setting decides it: a test run with its own
 * 127.0.0.N hosts file gets its own server. It starts the API stand-in too: the accounts are the
 * API's (user id as user name, the account's token or password as password; nickname and portrait
 * for vCards). Groups live here, in memory.
 *
 * <h3>What it answers</h3>
 * What Smack 3.2.1 sends with SASL and TLS off (ImManager.LoginTask): the stream, jabber:iq:auth,
 * roster, ping, vcard-temp, private messages; multi-user chat at &lt;groupId&gt;@muc.chat.example
 * (joining by presence for members only, history with jabber:x:delay, group messages from
 * room/&lt;userId&gt;, leaving, muc#owner room form and destroy, muc#admin kick); and the group
 * requests of kkcommon/group/packet, answered in the elements their providers read:
 * muc#unique to roomagent@muc (create), disco#items to muc (joined groups), muc#groupjoin
 * (join application, ok, deny, query, quit; the owner gets the application, the applicant the
 * result, as jabber:x:muc#groupjoin messages), disco#roominfo, muc#roommembers, muc#searchgroup,
 * muc#recommend, muc#refreshmessage, muc#receviedmessage, muc#alternickname, muc#alterpushtype.
 */
public final class XmppServer {

    public static final String DOMAIN = "chat.example";
    public static final String MUC = "muc." + DOMAIN;
    public static final int PORT = 5222;

    /** How many groups a user may create, and join. */
    static final int CAN_CREATE = 5;
    static final int CAN_JOIN = 20;
    static final int MAX_MEMBERS = 200;

    private static XmppServer running;

    private final ApiServer api;
    private final ServerSocket socket;
    private final Map<Long, Session> sessions = new HashMap<Long, Session>();
    private final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    private final Map<Long, List<Xml>> offline = new HashMap<Long, List<Xml>>();
    private long nextGroupId = 1001;

    static final class Member {
        final long userId;
        String affiliation;
        String nick;
        int pushType;
        /** The time of the last message this member reported read (muc#receviedmessage). */
        long readUpTo;

        Member(long userId, String affiliation) {
            this.userId = userId;
            this.affiliation = affiliation;
            this.readUpTo = System.currentTimeMillis();
        }
    }

    static final class Stored {
        final String id;
        final long from;
        final String body;
        final long time;

        Stored(String id, long from, String body, long time) {
            this.id = id;
            this.from = from;
            this.body = body;
            this.time = time;
        }
    }

    static final class Application {
        final long userId;
        final String nick;
        final String desc;
        final long date;

        Application(long userId, String nick, String desc, long date) {
            this.userId = userId;
            this.nick = nick;
            this.desc = desc;
            this.date = date;
        }
    }

    static final class Group {
        long id;
        String name;
        String desc;
        String portrait;
        long ownerId;
        long created;
        final Map<Long, Member> members = new LinkedHashMap<Long, Member>();
        final Map<Long, Session> occupants = new LinkedHashMap<Long, Session>();
        final List<Stored> messages = new ArrayList<Stored>();
        final List<Application> applications = new ArrayList<Application>();

        String jid() {
            return id + "@" + MUC;
        }
    }

    public static synchronized XmppServer start() {
        if (running != null) {
            return running;
        }
        try {
            ApiServer api = ApiServer.start();
            InetAddress address = InetAddress.getByName(DOMAIN);
            // A server left by another class loader (another Robolectric sandbox) on this address
            // holds the port: stop it, so that this loader's state answers.
            String key = "standin.xmpp.stop@" + address.getHostAddress();
            Object previous = System.getProperties().get(key);
            if (previous instanceof Runnable) {
                ((Runnable) previous).run();
            }
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(address, PORT), 50);
            XmppServer server = new XmppServer(api, socket);
            System.getProperties().put(key, (Runnable) server::stop);
            running = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("xmpp stand-in cannot start: " + e, e);
        }
    }

    private XmppServer(ApiServer api, ServerSocket socket) {
        this.api = api;
        this.socket = socket;
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread worker = new Thread(() -> new Session(client).run(), "xmpp-standin-client");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "xmpp-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private synchronized void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        for (Session s : new ArrayList<Session>(sessions.values())) {
            s.close();
        }
    }

    /** One client connection. */
    final class Session {
        private final Socket client;
        private OutputStream out;
        long userId;
        String resource;

        Session(Socket client) {
            this.client = client;
        }

        String jid() {
            return userId + "@" + DOMAIN + "/" + resource;
        }

        void run() {
            try {
                out = client.getOutputStream();
                XmlPullParser parser = new MXParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && parser.getDepth() == 1) {
                        send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                                + " xmlns:stream='http://etherx.jabber.org/streams' from='" + DOMAIN
                                + "' id='" + UUID.randomUUID().toString().substring(0, 8) + "' version='1.0'>"
                                + "<stream:features><auth xmlns='http://jabber.org/features/iq-auth'/></stream:features>");
                    } else if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                        Xml stanza = Xml.read(parser);
                        synchronized (XmppServer.this) {
                            handle(this, stanza);
                        }
                    } else if (event == XmlPullParser.END_TAG && parser.getDepth() == 1) {
                        break;
                    }
                }
            } catch (Exception e) {
                // the client went away
            }
            synchronized (XmppServer.this) {
                gone(this);
            }
            close();
        }

        void send(String xml) {
            try {
                synchronized (this) {
                    out.write(xml.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void send(Xml stanza) {
            send(stanza.toXml());
        }

        void close() {
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    // ---- stanzas ----

    private void handle(Session s, Xml stanza) {
        if (s.userId == 0 && !stanza.name.equals("iq")) {
            return;
        }
        switch (stanza.name) {
            case "iq":
                iq(s, stanza);
                break;
            case "presence":
                presence(s, stanza);
                break;
            case "message":
                message(s, stanza);
                break;
            default:
                break;
        }
    }

    private void gone(Session s) {
        if (s.userId != 0 && sessions.get(s.userId) == s) {
            sessions.remove(s.userId);
            for (Group g : groups.values()) {
                if (g.occupants.remove(s.userId) != null) {
                    broadcastPresence(g, s.userId, "unavailable", null);
                }
            }
        }
    }

    private void iq(Session s, Xml iq) {
        String to = iq.attr("to");
        String type = iq.attr("type");
        Xml query = iq.children.isEmpty() ? null : iq.children.get(0);
        String ns = query == null ? "" : query.namespace;
        if ("result".equals(type) || "error".equals(type)) {
            return;
        }
        if (s.userId == 0) {
            if ("jabber:iq:auth".equals(ns)) {
                auth(s, iq, query);
            } else {
                s.send(error(iq, 401, "auth", "not-authorized"));
            }
            return;
        }
        String local = to == null ? "" : local(to);
        String domain = to == null ? DOMAIN : domain(to);
        try {
            if (domain.equals(MUC)) {
                if (local.isEmpty()) {
                    if (ns.equals("http://jabber.org/protocol/disco#items")) {
                        joinedGroups(s, iq, query);
                        return;
                    }
                } else if (local.equals("roomagent")) {
                    if (ns.equals("http://jabber.org/protocol/muc#unique")) {
                        createGroup(s, iq, query);
                        return;
                    } else if (ns.equals("http://jabber.org/protocol/muc#recommend")) {
                        recommend(s, iq);
                        return;
                    }
                } else if (ns.equals("http://jabber.org/protocol/muc#searchgroup")) {
                    search(s, iq, local);
                    return;
                } else {
                    Group g = groups.get(parseId(local));
                    if (g == null) {
                        s.send(error(iq, 404, "cancel", "item-not-found"));
                        return;
                    }
                    groupIq(s, iq, query, g);
                    return;
                }
            } else if (domain.equals(DOMAIN)) {
                if (ns.equals("jabber:iq:roster")) {
                    s.send(result(iq).add(new Xml("query", "jabber:iq:roster")));
                    return;
                } else if (ns.equals("urn:xmpp:ping")) {
                    s.send(result(iq));
                    return;
                } else if (ns.equals("vcard-temp") && "get".equals(type)) {
                    vcard(s, iq, local.isEmpty() ? s.userId : parseId(local));
                    return;
                }
            }
        } catch (Fault f) {
            s.send(error(iq, f.echo != null ? f : new Fault(f.code, f.type, f.condition, query)));
            return;
        }
        s.send(error(iq, 501, "cancel", "feature-not-implemented"));
    }

    private void auth(Session s, Xml iq, Xml query) {
        String username = query.childText("username");
        if ("get".equals(iq.attr("type"))) {
            Xml fields = new Xml("query", "jabber:iq:auth").add("username", username == null ? "" : username);
            fields.add(new Xml("password", null)).add(new Xml("resource", null));
            s.send(result(iq).add(fields));
            return;
        }
        String password = query.childText("password");
        State state = api.state();
        State.Account account;
        synchronized (state) {
            account = state.accounts.get(parseId(username));
        }
        if (account == null || password == null || password.isEmpty()
                || !(password.equals(account.token) || password.equals(account.password))) {
            s.send(error(iq, 401, "auth", "not-authorized"));
            return;
        }
        s.userId = account.userId;
        s.resource = query.childText("resource");
        Session previous = sessions.put(s.userId, s);
        if (previous != null) {
            previous.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
            previous.close();
        }
        Xml ok = result(iq);
        ok.attr("to", s.jid());
        s.send(ok);
        List<Xml> waiting = offline.remove(s.userId);
        if (waiting != null) {
            for (Xml m : waiting) {
                s.send(m);
            }
        }
    }

    private void vcard(Session s, Xml iq, long userId) throws Fault {
        State state = api.state();
        Xml card = new Xml("vCard", "vcard-temp");
        synchronized (state) {
            State.Account a = state.accounts.get(userId);
            if (a == null) {
                throw new Fault(404, "cancel", "item-not-found");
            }
            // the fields UserProfile(VCard) of kkcommon/group/message reads
            card.add("userid", a.userId);
            card.add("nickname", a.nickname == null ? "" : a.nickname);
            card.add("gender", a.gender);
            card.add("actorLevel", a.actorLevel);
            card.add("richLevel", a.richLevel);
            String portrait = a.portrait == null ? "" : a.portrait;
            card.add("pp_prefix", portrait.startsWith("http://") ? "" : "http://res.example");
            card.add("pp_128", portrait);
        }
        // the user's nicknames in groups (UserProfile of kkcommon/group/message)
        org.json.JSONObject nicks = new org.json.JSONObject();
        for (Group g : groups.values()) {
            Member m = g.members.get(userId);
            if (m != null && m.nick != null) {
                try {
                    nicks.put(String.valueOf(g.id), m.nick);
                } catch (org.json.JSONException e) {
                    // cannot happen with a string key
                }
            }
        }
        card.add("groupnicks", nicks.toString());
        Xml answer = result(iq);
        answer.attr("from", userId + "@" + DOMAIN);
        s.send(answer.add(card));
    }

    // ---- presence: joining and leaving groups ----

    private void presence(Session s, Xml p) {
        String to = p.attr("to");
        if (to == null || !MUC.equals(domain(to))) {
            return;
        }
        Group g = groups.get(parseId(local(to)));
        if ("unavailable".equals(p.attr("type"))) {
            if (g != null && g.occupants.remove(s.userId) != null) {
                Xml gone = new Xml("presence", null).attr("from", g.jid() + "/" + s.userId).attr("to", s.jid())
                        .attr("type", "unavailable");
                gone.add(mucUser(g.members.get(s.userId), "none", "110"));
                s.send(gone);
                broadcastPresence(g, s.userId, "unavailable", null);
            }
            return;
        }
        if (g == null || !g.members.containsKey(s.userId)) {
            Xml refused = new Xml("presence", null).attr("from", to).attr("to", s.jid()).attr("type", "error");
            refused.add(errorElement(g == null ? 404 : 407, g == null ? "cancel" : "auth",
                    g == null ? "item-not-found" : "registration-required"));
            s.send(refused);
            return;
        }
        for (Long other : g.occupants.keySet()) {
            Xml there = new Xml("presence", null).attr("from", g.jid() + "/" + other).attr("to", s.jid());
            there.add(mucUser(g.members.get(other), "participant", null));
            s.send(there);
        }
        g.occupants.put(s.userId, s);
        broadcastPresence(g, s.userId, null, s);
        Member me = g.members.get(s.userId);
        int unread = 0;
        for (Stored m : g.messages) {
            if (m.time > me.readUpTo && m.from != s.userId) {
                unread++;
            }
        }
        Xml self = new Xml("presence", null).attr("from", g.jid() + "/" + s.userId).attr("to", s.jid());
        self.add(mucUser(me, "participant", "110"));
        // the unread count (MultiUserChat.getUnreadMessage of kkcommon/im/group)
        self.add(new Xml("x", "jabber:x:muc#unread").add("count", unread));
        s.send(self);
        history(s, g, p);
    }

    /** The messages since the history's since (its maxstanzas newest), as delayed messages. */
    private void history(Session s, Group g, Xml p) {
        Xml muc = p.childIn("http://jabber.org/protocol/muc");
        Xml h = muc == null ? null : muc.child("history");
        if (h == null) {
            return;
        }
        long since = 0;
        if (h.attr("since") != null) {
            try {
                since = stampFormat(true).parse(h.attr("since")).getTime();
            } catch (Exception e) {
                since = 0;
            }
        }
        int max = h.attr("maxstanzas") == null ? Integer.MAX_VALUE : (int) parseId(h.attr("maxstanzas"));
        List<Stored> found = new ArrayList<Stored>();
        for (Stored m : g.messages) {
            if (m.time > since) {
                found.add(m);
            }
        }
        for (Stored m : found.subList(Math.max(0, found.size() - max), found.size())) {
            Xml out = groupMessage(g, m, s);
            out.add(new Xml("x", "jabber:x:delay").attr("from", g.jid()).attr("stamp", stampFormat(false).format(new Date(m.time))));
            s.send(out);
        }
    }

    private void broadcastPresence(Group g, long userId, String type, Session except) {
        for (Session o : g.occupants.values()) {
            if (o == except) {
                continue;
            }
            Xml p = new Xml("presence", null).attr("from", g.jid() + "/" + userId).attr("to", o.jid()).attr("type", type);
            Member m = g.members.get(userId);
            p.add(mucUser(m, type == null ? "participant" : "none", null));
            o.send(p);
        }
    }

    private static Xml mucUser(Member m, String role, String status) {
        Xml x = new Xml("x", "http://jabber.org/protocol/muc#user");
        x.add(new Xml("item", null).attr("affiliation", m == null ? "none" : m.affiliation).attr("role", role));
        if (status != null) {
            x.add(new Xml("status", null).attr("code", status));
        }
        return x;
    }

    // ---- messages ----

    private void message(Session s, Xml m) {
        String to = m.attr("to");
        if (to == null) {
            return;
        }
        String body = m.childText("body");
        if (MUC.equals(domain(to))) {
            Group g = groups.get(parseId(local(to)));
            if (g == null || !g.occupants.containsKey(s.userId) || body == null) {
                Xml refused = new Xml("message", null).attr("from", to).attr("to", s.jid()).attr("type", "error")
                        .attr("id", m.attr("id"));
                refused.add(errorElement(406, "modify", "not-acceptable"));
                s.send(refused);
                return;
            }
            String id = m.attr("id") != null ? m.attr("id") : UUID.randomUUID().toString();
            Stored stored = new Stored(id, s.userId, body, System.currentTimeMillis());
            g.messages.add(stored);
            for (Session o : g.occupants.values()) {
                o.send(groupMessage(g, stored, o));
            }
            return;
        }
        if (DOMAIN.equals(domain(to)) && body != null) {
            long target = parseId(local(to));
            Xml out = new Xml("message", null).attr("from", s.jid()).attr("to", target + "@" + DOMAIN)
                    .attr("type", m.attr("type")).attr("id", m.attr("id"));
            for (Xml c : m.children) {
                out.add(c);
            }
            deliver(target, out);
        }
    }

    private static Xml groupMessage(Group g, Stored m, Session to) {
        Xml out = new Xml("message", null).attr("from", g.jid() + "/" + m.from).attr("to", to.jid())
                .attr("type", "groupchat").attr("id", m.id);
        out.add("body", m.body);
        // the server's time of the message, as a Smack message property (ChatMessageListener)
        Xml time = new Xml("property", null).add("name", "time");
        time.add(new Xml("value", null).attr("type", "long"));
        time.children.get(1).text.append(m.time);
        out.add(new Xml("properties", "http://www.jivesoftware.com/xmlns/xmpp/properties").add(time));
        return out;
    }

    /** To the user's session, or kept until the user signs in. */
    private void deliver(long userId, Xml stanza) {
        Session target = sessions.get(userId);
        stanza.attr("to", userId + "@" + DOMAIN);
        if (target != null) {
            stanza.attr("to", target.jid());
            target.send(stanza);
        } else {
            offline.computeIfAbsent(userId, k -> new ArrayList<Xml>()).add(stanza);
        }
    }

    // ---- group requests ----

    private void createGroup(Session s, Xml iq, Xml query) throws Fault {
        int created = 0;
        for (Group g : groups.values()) {
            if (g.ownerId == s.userId) {
                created++;
            }
        }
        if (created >= CAN_CREATE) {
            throw new Fault(405, "cancel", "not-allowed", query);
        }
        Group g = new Group();
        g.id = nextGroupId++;
        g.name = query.childText("name");
        g.desc = query.childText("desc");
        g.portrait = query.childText("portrait");
        g.ownerId = s.userId;
        g.created = System.currentTimeMillis();
        g.members.put(s.userId, new Member(s.userId, "owner"));
        groups.put(g.id, g);
        Xml unique = new Xml("unique", "http://jabber.org/protocol/muc#unique").attr("stamp", g.created);
        unique.text.append(g.jid());
        s.send(result(iq).add(unique));
    }

    private void joinedGroups(Session s, Xml iq, Xml query) {
        Xml item = query.child("item");
        long userId = item != null && item.attr("userid") != null ? parseId(item.attr("userid")) : s.userId;
        Xml answer = new Xml("query", "http://jabber.org/protocol/disco#items");
        int created = 0;
        int joined = 0;
        for (Group g : groups.values()) {
            Member m = g.members.get(userId);
            if (m == null) {
                continue;
            }
            joined++;
            if (g.ownerId == userId) {
                created++;
            }
            answer.add(groupItem(g));
        }
        // GroupListProvider: canCreateCount, createdCount, joinedCount, canJoinCount
        answer.children.add(0, new Xml("info", null).attr("canCreateCount", CAN_CREATE).attr("createdCount", created)
                .attr("joinedCount", joined).attr("canJoinCount", CAN_JOIN));
        s.send(result(iq).add(answer));
    }

    private static Xml groupItem(Group g) {
        return new Xml("item", null).attr("jid", g.jid()).attr("id", g.id).attr("name", g.name).attr("desc", g.desc)
                .attr("portrait", g.portrait).attr("createuserid", g.ownerId).attr("date", g.created)
                .attr("max", MAX_MEMBERS).attr("count", g.members.size());
    }

    private void recommend(Session s, Xml iq) {
        Xml list = new Xml("recommendGroups", null);
        for (Group g : groups.values()) {
            if (!g.members.containsKey(s.userId)) {
                list.add(new Xml("recommendGroup", null).attr("room_id", g.id).attr("room_name", g.name)
                        .attr("room_portrait", g.portrait));
            }
        }
        s.send(result(iq).add(new Xml("query", "http://jabber.org/protocol/muc#recommend").add(list)));
    }

    /** By group id or by a part of the name; the caller's own groups as "mygroup". */
    private void search(Session s, Xml iq, String keyword) {
        Xml answer = new Xml("query", "http://jabber.org/protocol/muc#searchgroup");
        for (Group g : groups.values()) {
            if (String.valueOf(g.id).equals(keyword) || (g.name != null && g.name.contains(keyword))) {
                answer.add(new Xml("identity", null).attr("roomid", g.id).attr("roomname", g.name)
                        .attr("portrait", g.portrait).attr("section", g.members.containsKey(s.userId) ? "mygroup" : "group"));
            }
        }
        // no group found: item-not-found, which the search page answers with its "none found" dialog
        s.send(answer.children.isEmpty() ? error(iq, 404, "cancel", "item-not-found") : result(iq).add(answer));
    }

    private void groupIq(Session s, Xml iq, Xml query, Group g) throws Fault {
        String ns = query == null ? "" : query.namespace;
        Member me = g.members.get(s.userId);
        switch (ns) {
            case "http://jabber.org/protocol/muc#groupjoin":
                groupJoin(s, iq, query, g, me);
                return;
            case "http://jabber.org/protocol/disco#roominfo": {
                Xml answer = new Xml("query", ns);
                answer.add(new Xml("identity", null).attr("name", g.name).attr("portrait", g.portrait).attr("desc", g.desc)
                        .attr("affiliation", me == null ? "none" : me.affiliation).attr("max", MAX_MEMBERS)
                        .attr("count", g.members.size()).attr("createuserid", g.ownerId).attr("adminlimit", 0));
                for (Long member : g.members.keySet()) {
                    answer.add(new Xml("member", null).attr("var", member));
                }
                if (me != null) {
                    answer.add(new Xml("pushtype", null).attr("var", me.pushType));
                }
                s.send(result(iq).attr("from", g.jid()).add(answer));
                return;
            }
            case "http://jabber.org/protocol/muc#roommembers": {
                Xml answer = new Xml("query", ns);
                for (Member m : g.members.values()) {
                    answer.add(new Xml("item", null).attr("jid", m.userId + "@" + DOMAIN).attr("affiliation", m.affiliation));
                }
                s.send(result(iq).add(answer));
                return;
            }
            case "http://jabber.org/protocol/muc#refreshmessage": {
                requireMember(me, query);
                long before = query.attr("since") == null ? Long.MAX_VALUE : parseId(query.attr("since"));
                int max = query.attr("maxstanzas") == null ? 20 : (int) parseId(query.attr("maxstanzas"));
                List<Stored> found = new ArrayList<Stored>();
                for (Stored m : g.messages) {
                    if (m.time < before) {
                        found.add(m);
                    }
                }
                Xml answer = new Xml("query", ns);
                // GroupMessageProvider: from is the group, to the sender
                for (Stored m : found.subList(Math.max(0, found.size() - max), found.size())) {
                    answer.add(new Xml("message", null).attr("from", g.jid()).attr("to", m.from + "@" + DOMAIN)
                            .attr("body", m.body).attr("timestamp", m.time));
                }
                s.send(result(iq).add(answer));
                return;
            }
            case "http://jabber.org/protocol/muc#receviedmessage":
                requireMember(me, query);
                me.readUpTo = System.currentTimeMillis();
                s.send(result(iq).add(new Xml("query", ns)));
                return;
            case "http://jabber.org/protocol/muc#alternickname": {
                requireMember(me, query);
                Xml item = query.child("item");
                me.nick = item == null ? null : item.attr("nick");
                s.send(result(iq));
                return;
            }
            case "http://jabber.org/protocol/muc#alterpushtype": {
                requireMember(me, query);
                Xml item = query.child("item");
                me.pushType = item == null ? 0 : (int) parseId(item.attr("pushtype"));
                s.send(result(iq));
                return;
            }
            case "http://jabber.org/protocol/muc#owner":
                owner(s, iq, query, g, me);
                return;
            case "http://jabber.org/protocol/muc#admin":
                admin(s, iq, query, g, me);
                return;
            default:
                throw new Fault(501, "cancel", "feature-not-implemented", query);
        }
    }

    private void groupJoin(Session s, Xml iq, Xml query, Group g, Member me) throws Fault {
        String node = query.attr("node");
        Xml echo = new Xml("query", query.namespace).attr("node", node);
        if ("join".equals(node)) {
            if (me != null) {
                throw new Fault(409, "cancel", "conflict", echo);
            }
            Xml item = query.child("item");
            Application a = new Application(s.userId, item == null ? null : item.attr("nick"),
                    item == null ? "" : item.attr("desc"), System.currentTimeMillis());
            for (Iterator<Application> it = g.applications.iterator(); it.hasNext();) {
                if (it.next().userId == s.userId) {
                    it.remove();
                }
            }
            g.applications.add(a);
            // to the owner and the admins, from the group
            for (Member m : g.members.values()) {
                if (m.affiliation.equals("owner") || m.affiliation.equals("admin")) {
                    Xml told = new Xml("message", null).attr("from", g.jid()).attr("type", "headline"); // a notice, no chat
                    told.add(new Xml("x", "jabber:x:muc#groupjoin").attr("application", a.userId + "@" + DOMAIN)
                            .attr("desc", a.desc).attr("nick", a.nick).attr("date", a.date));
                    deliver(m.userId, told);
                }
            }
            s.send(result(iq).add(echo));
        } else if ("ok".equals(node) || "deny".equals(node)) {
            requireManager(me, echo);
            Xml item = query.child("item");
            long applicant = item == null ? 0 : parseId(local(item.attr("application")));
            Application found = null;
            for (Application a : g.applications) {
                if (a.userId == applicant) {
                    found = a;
                }
            }
            if (found == null) {
                throw new Fault(404, "cancel", "item-not-found", echo);
            }
            g.applications.remove(found);
            if ("ok".equals(node)) {
                if (g.members.size() >= MAX_MEMBERS) {
                    throw new Fault(405, "cancel", "not-allowed", echo);
                }
                g.members.put(applicant, new Member(applicant, "member"));
            }
            Xml told = new Xml("message", null).attr("from", g.jid()).attr("type", "headline");
            told.add(new Xml("x", "jabber:x:muc#groupjoin").attr("result", node));
            deliver(applicant, told);
            s.send(result(iq).add(echo));
        } else if ("query".equals(node)) {
            requireManager(me, echo);
            for (Application a : g.applications) {
                echo.add(new Xml("item", null).attr("application", a.userId + "@" + DOMAIN).attr("desc", a.desc)
                        .attr("nick", a.nick).attr("date", a.date));
            }
            s.send(result(iq).add(echo));
        } else if ("quit".equals(node)) {
            requireMember(me, echo);
            if (me.affiliation.equals("owner")) {
                throw new Fault(405, "cancel", "not-allowed", echo);
            }
            g.members.remove(s.userId);
            Session left = g.occupants.remove(s.userId);
            if (left != null) {
                leave(g, me, left, "quit");
            }
            s.send(result(iq));
        } else {
            throw new Fault(400, "modify", "bad-request", echo);
        }
    }

    /** The room form (get), its answer (set), and destroy. */
    private void owner(Session s, Xml iq, Xml query, Group g, Member me) throws Fault {
        if (me == null || !me.affiliation.equals("owner")) {
            throw new Fault(403, "auth", "forbidden", query);
        }
        Xml destroy = query.child("destroy");
        if (destroy != null) {
            for (Session o : g.occupants.values()) {
                Xml p = new Xml("presence", null).attr("from", g.jid() + "/" + o.userId).attr("to", o.jid())
                        .attr("type", "unavailable");
                Xml x = new Xml("x", "http://jabber.org/protocol/muc#user");
                x.add(new Xml("item", null).attr("affiliation", "none").attr("role", "none"));
                x.add(new Xml("destroy", null).attr("jid", destroy.attr("jid")));
                o.send(p.add(x));
            }
            groups.remove(g.id);
            s.send(result(iq));
            return;
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("muc#roomconfig_roomname", g.name);
        fields.put("muc#roomconfig_roomdesc", g.desc);
        fields.put("muc#roomconfig_roomportrait", g.portrait);
        if ("get".equals(iq.attr("type"))) {
            Xml form = new Xml("x", "jabber:x:data").attr("type", "form");
            for (Map.Entry<String, String> f : fields.entrySet()) {
                form.add(new Xml("field", null).attr("var", f.getKey()).attr("type", "text-single")
                        .add("value", f.getValue() == null ? "" : f.getValue()));
            }
            s.send(result(iq).add(new Xml("query", query.namespace).add(form)));
            return;
        }
        Xml form = query.childIn("jabber:x:data");
        for (Xml f : form == null ? new ArrayList<Xml>() : form.children) {
            String value = f.childText("value");
            if ("muc#roomconfig_roomname".equals(f.attr("var"))) {
                g.name = value;
            } else if ("muc#roomconfig_roomdesc".equals(f.attr("var"))) {
                g.desc = value;
            } else if ("muc#roomconfig_roomportrait".equals(f.attr("var"))) {
                g.portrait = value;
            }
        }
        s.send(result(iq));
    }

    /** Kick (role none): the member leaves the group. */
    private void admin(Session s, Xml iq, Xml query, Group g, Member me) throws Fault {
        requireManager(me, query);
        Xml item = query.child("item");
        if (item == null || !"none".equals(item.attr("role"))) {
            throw new Fault(501, "cancel", "feature-not-implemented", query);
        }
        long target = parseId(item.attr("nick"));
        Member them = g.members.get(target);
        if (them == null || them.affiliation.equals("owner")) {
            throw new Fault(405, "cancel", "not-allowed", query);
        }
        g.members.remove(target);
        Session kicked = g.occupants.remove(target);
        if (kicked != null) {
            leave(g, them, kicked, item.childText("reason") == null ? "" : item.childText("reason"));
        }
        s.send(result(iq));
    }

    /** Out of the room with status 307 and a reason ("kick", "quit"): UserStatusChangeListener.kicked. */
    private void leave(Group g, Member them, Session out, String reason) {
        Xml p = new Xml("presence", null).attr("from", g.jid() + "/" + them.userId).attr("to", out.jid())
                .attr("type", "unavailable");
        Xml x = mucUser(them, "none", "307");
        x.children.get(0).add("reason", reason);
        out.send(p.add(x));
        broadcastPresence(g, them.userId, "unavailable", null);
    }

    private static void requireMember(Member me, Xml echo) throws Fault {
        if (me == null) {
            throw new Fault(407, "auth", "registration-required", echo);
        }
    }

    private static void requireManager(Member me, Xml echo) throws Fault {
        if (me == null || !(me.affiliation.equals("owner") || me.affiliation.equals("admin"))) {
            throw new Fault(403, "auth", "forbidden", echo);
        }
    }

    // ---- helpers ----

    /** An error answer with its code; the request's child is echoed, as the providers need it. */
    static final class Fault extends Exception {
        final int code;
        final String type;
        final String condition;
        final Xml echo;

        Fault(int code, String type, String condition) {
            this(code, type, condition, null);
        }

        Fault(int code, String type, String condition, Xml echo) {
            super(condition);
            this.code = code;
            this.type = type;
            this.condition = condition;
            this.echo = echo;
        }
    }

    private static Xml result(Xml iq) {
        return new Xml("iq", null).attr("type", "result").attr("id", iq.attr("id")).attr("from", iq.attr("to"));
    }

    private static Xml error(Xml iq, int code, String type, String condition) {
        return error(iq, new Fault(code, type, condition, iq.children.isEmpty() ? null : iq.children.get(0)));
    }

    private static Xml error(Xml iq, Fault f) {
        Xml answer = new Xml("iq", null).attr("type", "error").attr("id", iq.attr("id")).attr("from", iq.attr("to"));
        if (f.echo != null) {
            answer.add(f.echo);
        }
        return answer.add(errorElement(f.code, f.type, f.condition));
    }

    private static Xml errorElement(int code, String type, String condition) {
        return new Xml("error", null).attr("code", code).attr("type", type)
                .add(new Xml(condition, "urn:ietf:params:xml:ns:xmpp-stanzas"));
    }

    static String local(String jid) {
        int at = jid.indexOf('@');
        return at < 0 ? "" : jid.substring(0, at);
    }

    static String domain(String jid) {
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/');
        return jid.substring(at + 1, slash < 0 ? jid.length() : slash);
    }

    static long parseId(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** jabber:x:delay's stamp, UTC; the muc history's since (XEP-0082) when {@code iso}. */
    static SimpleDateFormat stampFormat(boolean iso) {
        SimpleDateFormat f = new SimpleDateFormat(iso ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyyMMdd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }
}
