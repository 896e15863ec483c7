package standin.api;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in of the app's API server (no real one can be had). Plain Java, in-process.
 *
 * <h3>Starting it</h3>
 * A test (or the start runner) calls {@code ApiServer.start()}: idempotent, it returns the running
 * instance. It binds port 8080 (the API) and, where it may, port 80 (CDN: placeholder images and the
 * {@code /CDN/output/M/m/I/FuncTag/P/k-v_k-v/json.js} lists) on the address that
 * {@code InetAddress.getByName("api.live.example")} gives, i.e. the hosts setting decides it. Every
 * host name that the code names maps to that one address (stubs/hosts), so one server answers them all.
 * It also starts WeChat's sign-in server stand-in ({@code standin.wechat.WeChatServer}, https on 443)
 * and the carrier data-plan server stand-in ({@code standin.wirelessplans.PlanServer}).
 * Outside the tests: {@code java -Djdk.net.hosts.file=stubs/hosts -cp CLASSPATH standin.api.ApiServer}
 * (from the project folder, where the seed is read) runs it until stopped.
 * {@code ApiServer.start().reset()} drops all state and reloads the seed (stubs/standin/api/seed.json)
 * for a test that needs a clean start.
 *
 * <h3>The hosts setting and one's own loopback address</h3>
 * surefire's argLine passes {@code -Djdk.net.hosts.file=${hostsFile}} (default stubs/hosts, all on
 * 127.0.0.1). To run beside other helpers' test runs, take an address of one's own:
 * <pre>
 *   sed 's/127\.0\.0\.1/127.0.0.N/' stubs/hosts &gt; /tmp/hosts-TAG
 *   mvn -q -B test -DbuildDir=/tmp/build-TAG -DhostsFile=/tmp/hosts-TAG -Dtest=...
 * </pre>
 *
 * <h3>Adding functions (one file per part, one line here)</h3>
 * A request carries its parameters as JSON in {@code parameter=} (or {@code params=} for
 * {@code /api8/s0}, {@code /api8/s3}), the function in {@code FuncTag}. A part writes its functions in
 * its own file beside this one, e.g. stubs/standin/api/KkcommonFunctions.java:
 * <pre>
 *   final class KkcommonFunctions {
 *       static void register(ApiServer server) {
 *           server.add(10005044, KkcommonFunctions::accounts);
 *       }
 *       // answer with exactly the fields that the code's parser for 10005044 reads
 *       private static JSONObject accounts(Call call) throws Exception {
 *           State.Account me = call.user();              // userId + token, else TagCode 30001005
 *           JSONObject answer = call.ok();               // {"TagCode":"00000000"}
 *           answer.put("money", me.money);
 *           return answer;
 *       }
 *   }
 * </pre>
 * and adds one line {@code KkcommonFunctions.register(server);} to {@link #registerParts} below.
 * A function reads its input through {@link Call}: {@code call.str/num/has} ({@code str} without a
 * default and {@code num} answer bad input when the field is missing), {@code call.text} for a field
 * that the code URL-encodes (nicknames, messages), {@code call.host}, {@code call.path}; it throws
 * {@code call.fail(code)} (a {@link Fault}) for an error answer. A FuncTag registered twice stops
 * the server at start, so two parts never answer the same function unknowingly.
 *
 * <h3>State</h3>
 * {@code call.state} (class {@link State}), in memory, per server instance, seeded from seed.json:
 * {@code accounts} (userId -&gt; {@link State.Account}: name, password, nickname, token, money, follows,
 * platform sign-ins, guests; and {@code extra}, a map where a part keeps what only it uses),
 * {@code rooms} (roomId -&gt; {@link State.Room}: owner, categories, live, members), {@code categories},
 * {@code gifts}, {@code messages}; helpers {@code newAccount}, {@code byName}, {@code byPlatform},
 * {@code byDevice}, {@code byToken}, {@code newToken}, {@code fansOf}, {@code addMessage}. A part seeds
 * data of its own under its own key in seed.json and reads it through {@code call.state.seed}. All
 * calls run one at a time (the server holds the state's lock), so functions need no locking of their
 * own. Shapes the code reads in many places are built once in StartFunctions, for any part to use:
 * {@code roomJson} (a room as ResponseParser.parseRoomList and the room list parsers read it),
 * {@code gameRoomJson} (as KKRoomNodeParser reads it), {@code userFields} (as LoginResult reads a
 * user), {@code loginAnswer}; images are absolute URLs under {@code StartFunctions.IMAGES}.
 *
 * <h3>Errors</h3>
 * Parsers read {@code TagCode} (a string of digits; "00000000" is success, any other number is an
 * error). The server's codes follow the code's own scheme (see kkcommon/task/ErrorCodeMapper): a
 * function's module is FuncTag 1000ABCD -&gt; ACD, other FuncTags -&gt; their first two and last two digits
 * (40000007 -&gt; 4007); its codes are module * 10000 + n. An unknown FuncTag or bad input (no JSON,
 * a missing or malformed field) gets module * 10000 + 1 ({@link #badInput}, errorGeneral); a request
 * with no FuncTag at all gets {@link #NO_FUNCTION}; a missing or wrong token gets 30001005
 * ({@link #TOKEN_INVALID}), which the screens show as the invalid-token dialog. A function throws
 * {@code call.fail(code)} for the codes the screens tell apart (e.g. 1070103 wrong account or password).
 */
public final class ApiServer {

    /** One function of the API: the answer to one FuncTag. */
    public interface Function {
        JSONObject answer(Call call) throws Exception;
    }

    /** An error answer: {"TagCode": code}. */
    public static final class Fault extends Exception {
        public final int code;

        public Fault(int code) {
            super("TagCode " + code);
            this.code = code;
        }
    }

    public static final int TOKEN_INVALID = 30001005;
    public static final int NO_FUNCTION = 30000001;

    public static final int API_PORT = 8080;
    public static final int CDN_PORT = 80;

    private static final String SEED = "stubs/standin/api/seed.json";
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR4nGOYRyJgGNUwqmH4agAA/YvaEKp03T8AAAAASUVORK5CYII=");

    private static ApiServer running;

    private final Map<Integer, Function> functions = new HashMap<Integer, Function>();
    private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
    private final InetAddress address;
    private volatile State state;

    /** Parts register their functions here, one line each. */
    private static void registerParts(ApiServer server) {
        StartFunctions.register(server);
        KkroomFunctions.register(server);
        KkpluginFunctions.register(server);
        SmallFunctions.register(server);
        GameRoomFunctions.register(server);
        GameRestFunctions.register(server);
        KkbaseFunctions.register(server);
        MainAFunctions.register(server);
        MainBFunctions.register(server);
        PayFunctions.register(server);
        MeshowRestFunctions.register(server);
        MessageCentreFunctions.register(server);
        MeshowRoomBFunctions.register(server);
        LeftoutFunctions.register(server);
        TaskFunctions.register(server);
        WirelessPlanFunctions.register(server);
        Leftout2Functions.register(server);
    }

    public static synchronized ApiServer start() {
        if (running != null) {
            return running;
        }
        try {
            InetAddress address = InetAddress.getByName("api.live.example");
            // A server left by another class loader (another Robolectric sandbox) on this address
            // holds the port: stop it, so that this loader's functions and state answer.
            String key = "standin.api.stop@" + address.getHostAddress();
            Object previous = System.getProperties().get(key);
            if (previous instanceof Runnable) {
                ((Runnable) previous).run();
            }
            ApiServer server = new ApiServer(address);
            server.listen(API_PORT, true);
            server.listen(CDN_PORT, false);
            System.getProperties().put(key, (Runnable) server::stop);
            running = server;
            try {
                standin.wechat.WeChatServer.start();
            } catch (IllegalStateException e) {
                // a hosts file without api.weixin.qq.com, or no port 443: only WeChat sign-in is missing
                System.err.println(e.getMessage());
            }
            standin.wirelessplans.PlanServer.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("api stand-in cannot start: " + e, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start();
        System.out.println("api stand-in on " + server.address.getHostAddress() + ":" + API_PORT);
        Thread.currentThread().join();
    }

    private ApiServer(InetAddress address) {
        this.address = address;
        this.state = State.seeded(SEED);
        registerParts(this);
    }

    /** One FuncTag, one function: a second registration of the same FuncTag is a mistake of the parts. */
    public void add(int funcTag, Function function) {
        if (functions.put(funcTag, function) != null) {
            throw new IllegalStateException("FuncTag " + funcTag + " is registered twice");
        }
    }

    public State state() {
        return state;
    }

    /** Drops all state and reloads the seed. */
    public void reset() {
        state = State.seeded(SEED);
    }

    public InetAddress address() {
        return address;
    }

    private void listen(int port, boolean required) throws IOException {
        final ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        try {
            socket.bind(new InetSocketAddress(address, port), 50);
        } catch (IOException e) {
            socket.close();
            if (required) {
                throw e;
            }
            System.err.println("api stand-in: no port " + port + " on " + address + ": " + e);
            return;
        }
        sockets.add(socket);
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    Thread worker = new Thread(() -> serve(client), "api-standin-call");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "api-standin-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private synchronized void stop() {
        for (ServerSocket socket : sockets) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        sockets.clear();
        synchronized (ApiServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    // ---- HTTP: the code sends raw JSON in the query ({, ", :), which strict URI parsers refuse ----

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(20000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new HashMap<String, String>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                            line.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            // the target is everything between the method and the protocol
            String target = requestLine.substring(method.length() + 1);
            int protocol = target.lastIndexOf(" HTTP/");
            if (protocol >= 0) {
                target = target.substring(0, protocol);
            }
            String body = "";
            String length = headers.get("content-length");
            if (length != null) {
                byte[] data = in.readNBytes(Integer.parseInt(length));
                body = new String(data, StandardCharsets.UTF_8);
            }
            String host = headers.getOrDefault("host", "");
            int colon = host.indexOf(':');
            if (colon >= 0) {
                host = host.substring(0, colon);
            }
            respond(s.getOutputStream(), host, method, target, body);
        } catch (Exception e) {
            // the caller went away; nothing to answer
        }
    }

    private void respond(OutputStream out, String host, String method, String target, String body)
            throws IOException {
        String path = target;
        String query = "";
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            query = target.substring(q + 1);
        }
        int slash = path.indexOf("://");
        if (slash >= 0) { // absolute form
            path = path.substring(path.indexOf('/', slash + 3));
        }
        if (path.contains("/CDN/output/")) {
            String answer = dispatch(host, path, cdnParameters(path));
            write(out, 200, "application/json;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json = jsonParameter(query);
        if (json == null && "POST".equals(method)) {
            json = body.trim().startsWith("{") ? body.trim() : jsonParameter(body);
        }
        if (json != null) {
            JSONObject params;
            try {
                params = new JSONObject(json);
            } catch (Exception e) {
                params = null;
            }
            String answer = dispatch(host, path, params);
            write(out, 200, "application/json;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.endsWith("/entrance") || path.startsWith("/api8/")) {
            String answer = "{\"TagCode\":\"" + NO_FUNCTION + "\"}";
            write(out, 200, "application/json;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String address = KkroomFunctions.address(state, host, path, query);
        if (address == null) {
            address = KkpluginFunctions.address(state, host, path, query);
        }
        if (address != null) {
            write(out, 200, "application/json;charset=utf-8", address.getBytes(StandardCharsets.UTF_8));
            return;
        }
        SmallFunctions.Stored stored = SmallFunctions.storage(state, host, method, path, body);
        if (stored != null) {
            write(out, stored.status, "application/json;charset=utf-8", stored.json.getBytes(StandardCharsets.UTF_8));
            return;
        }
        // anything else (avatars, posters, banners on the CDN hosts): a plain placeholder image
        write(out, 200, "image/png", PLACEHOLDER_PNG);
    }

    /** The value of parameter= or params=: raw JSON as the code sends it, or URL-encoded. */
    private static String jsonParameter(String query) {
        for (String name : new String[] {"parameter=", "params="}) {
            int at = query.startsWith(name) ? 0 : query.indexOf("&" + name);
            if (at < 0) {
                continue;
            }
            String value = query.substring(at == 0 ? name.length() : at + 1 + name.length());
            if (value.startsWith("{")) {
                return value; // raw JSON, as the code sends it; Call.str / Call.text decode values
            }
            int amp = value.indexOf('&');
            if (amp >= 0) {
                value = value.substring(0, amp);
            }
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                return value;
            }
        }
        return null;
    }

    /** .../CDN/output/M/3/I/20010301/P/platform-2_c-70_a--2/json.js -> {FuncTag, platform, c, a}. */
    private static JSONObject cdnParameters(String path) {
        String[] segments = path.substring(path.indexOf("/CDN/output/") + "/CDN/output/".length()).split("/");
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i + 1 < segments.length; i += 2) {
                if ("I".equals(segments[i])) {
                    params.put("FuncTag", Integer.parseInt(segments[i + 1]));
                } else if ("M".equals(segments[i])) {
                    params.put("M", segments[i + 1]);
                } else if ("P".equals(segments[i])) {
                    for (String pair : segments[i + 1].split("_")) {
                        int dash = pair.indexOf('-');
                        if (dash > 0) {
                            params.put(pair.substring(0, dash), URLDecoder.decode(pair.substring(dash + 1), "UTF-8"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return params;
    }

    private String dispatch(String host, String path, JSONObject params) {
        int funcTag = params == null ? 0 : params.optInt("FuncTag", 0);
        if (funcTag == 0) {
            return "{\"TagCode\":\"" + NO_FUNCTION + "\"}";
        }
        Function function = functions.get(funcTag);
        JSONObject answer;
        try {
            if (function == null) {
                throw new Fault(badInput(funcTag));
            }
            State current = state;
            synchronized (current) {
                answer = function.answer(new Call(funcTag, host, path, params, current));
            }
        } catch (Fault fault) {
            answer = error(fault.code);
        } catch (Exception e) {
            // a missing or malformed field
            answer = error(badInput(funcTag));
        }
        return answer.toString();
    }

    static JSONObject error(int code) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("TagCode", String.valueOf(code));
        } catch (Exception e) {
            // cannot happen with a string key
        }
        return answer;
    }

    /** The module of a FuncTag in the code's error scheme: 10001013 -> 113, 40000007 -> 4007. */
    public static int module(int funcTag) {
        if (funcTag / 10000 == 1000) {
            return (funcTag / 1000 % 10) * 100 + funcTag % 100;
        }
        return (funcTag / 1000000) * 100 + funcTag % 100;
    }

    /** The general error (errorGeneral) of a function: an unknown FuncTag or bad input. */
    public static int badInput(int funcTag) {
        return module(funcTag) * 10000 + 1;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + " OK\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
