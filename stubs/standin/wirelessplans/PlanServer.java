package standin.wirelessplans;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in of the carrier's data-plan server (WirelessPlanManager.SERVER_URL, which
 * -Dwirelessplans.server points at this machine), which can't be had. It answers the calls of the
 * app's data-plan pages from what they send, and keeps, in memory, which phone number each client
 * address confirmed and each number's plan:
 * <ul>
 * <li>{@code /video/smsNumber.do}: the number page. Asked with the app's query it shows a form for
 * the phone number; the form, posted to {@code /video/smsNumber.do}, confirms the number for the
 * caller's address and answers a page holding {@code {"mob":"NUMBER","result":"0"}}, which the
 * app's page script reads.</li>
 * <li>{@code /video/netNumber.do?cpid&timestamp&response}: the number confirmed from the caller's
 * address, {@code {"mob":...}} ({@code "null"} when none).</li>
 * <li>{@code /video/order.do?cpid&userid&syncurl&callback}: subscribes the number in userid, then
 * sends the page on to the app's callback (base64 in callback) with pay=1 (pay=2: no number).</li>
 * <li>{@code /video/cancelOrder.do?syncurl&cpid&userid&callback}: ends a subscription at the end of
 * the month: to the callback with pay=3 and endtime (yyyyMMddHHmmss); pay=4 when none.</li>
 * </ul>
 * {@link #status} tells the app's API stand-in (FuncTag 20000005) a number's plan. Started by
 * {@code ApiServer.start()} when wirelessplans.server is set, on that address and port.
 */
public final class PlanServer {

    /** A number's plan: subscribed, and until when (0: no end). */
    private static final class Plan {
        boolean subscribed;
        long end;
    }

    private static PlanServer running;

    private final ServerSocket socket;
    private final Map<String, String> numbers = new HashMap<String, String>();
    private final Map<String, Plan> plans = new HashMap<String, Plan>();

    private PlanServer(ServerSocket socket) {
        this.socket = socket;
    }

    /** Idempotent; null when wirelessplans.server is not set. */
    public static synchronized PlanServer start() {
        String url = System.getProperty("wirelessplans.server");
        if (running != null || url == null) {
            return running;
        }
        try {
            URI uri = URI.create(url);
            InetAddress address = InetAddress.getByName(uri.getHost());
            String key = "standin.wirelessplans.stop@" + address.getHostAddress();
            Object previous = System.getProperties().get(key);
            if (previous instanceof Runnable) {
                ((Runnable) previous).run();
            }
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(address, uri.getPort() > 0 ? uri.getPort() : 80), 50);
            PlanServer server = new PlanServer(socket);
            Thread acceptor = new Thread(server::accept, "plan-standin");
            acceptor.setDaemon(true);
            acceptor.start();
            System.getProperties().put(key, (Runnable) server::stop);
            running = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("data-plan stand-in cannot start: " + e, e);
        }
    }

    /**
     * A number's plan as the app's API answers it: {is3g (1 for the carrier's numbers), spState
     * (0 subscribed, 1 limited: none, or ending at spDeadline), spDeadline (ms, 0 none)}.
     */
    public static synchronized long[] status(String mob) {
        long carrier = mob != null && mob.matches("1(3[0-2]|45|5[56]|66|7[56]|8[56])\\d{8}") ? 1 : 0;
        Plan plan = running == null || mob == null ? null : running.plans.get(mob);
        if (plan == null || (!plan.subscribed && plan.end < System.currentTimeMillis())) {
            return new long[] {carrier, 1, 0};
        }
        return plan.subscribed ? new long[] {carrier, 0, 0} : new long[] {carrier, 1, plan.end};
    }

    private void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (PlanServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client), "plan-standin-call");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(20000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            int length = 0;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            int q = target.indexOf('?');
            Map<String, String> params = params(q >= 0 ? target.substring(q + 1) : "");
            params.putAll(params(new String(in.readNBytes(length), StandardCharsets.UTF_8)));
            String from = s.getInetAddress().getHostAddress();
            synchronized (PlanServer.class) {
                answer(s.getOutputStream(), q >= 0 ? target.substring(0, q) : target, params, from);
            }
        } catch (Exception e) {
            // the caller went away; nothing to answer
        }
    }

    private void answer(OutputStream out, String path, Map<String, String> p, String from) throws IOException {
        String mob = p.get("userid");
        boolean number = mob != null && mob.matches("1\\d{10}");
        switch (path) {
            case "/video/smsNumber.do":
                if (p.get("mob") == null) {
                    write(out, 200, null, "text/html", "<html><body><form method=\"post\" action=\"/video/smsNumber.do\">"
                            + "Phone number: <input name=\"mob\"/><input type=\"submit\" value=\"Confirm\"/></form></body></html>");
                } else if (p.get("mob").matches("1\\d{10}")) {
                    numbers.put(from, p.get("mob"));
                    write(out, 200, null, "text/html", "<html><body>{\"mob\":\"" + p.get("mob") + "\",\"result\":\"0\"}</body></html>");
                } else {
                    write(out, 200, null, "text/html", "<html><body>{\"mob\":\"null\",\"result\":\"1\"}</body></html>");
                }
                return;
            case "/video/netNumber.do":
                if (p.get("cpid") == null || p.get("timestamp") == null || p.get("response") == null) {
                    write(out, 400, null, "application/json", "{\"result\":\"1\"}");
                } else {
                    String known = numbers.get(from);
                    write(out, 200, null, "application/json", "{\"mob\":\"" + (known == null ? "null" : known) + "\",\"result\":\"0\"}");
                }
                return;
            case "/video/order.do":
                if (number) {
                    Plan plan = plans.computeIfAbsent(mob, k -> new Plan());
                    plan.subscribed = true;
                    plan.end = 0;
                }
                write(out, 302, callback(p) + "&pay=" + (number ? 1 : 2), "text/html", "");
                return;
            case "/video/cancelOrder.do":
                Plan plan = number ? plans.get(mob) : null;
                if (plan == null || !plan.subscribed) {
                    write(out, 302, callback(p) + "&pay=4", "text/html", "");
                    return;
                }
                Calendar end = Calendar.getInstance();
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                end.set(Calendar.HOUR_OF_DAY, 23);
                end.set(Calendar.MINUTE, 59);
                end.set(Calendar.SECOND, 59);
                plan.subscribed = false;
                plan.end = end.getTimeInMillis();
                write(out, 302, callback(p) + "&pay=3&endtime="
                        + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(end.getTime()), "text/html", "");
                return;
            default:
                write(out, 404, null, "text/html", "");
        }
    }

    /** The app's callback address (base64 in callback), with callback itself as the app matches it. */
    private static String callback(Map<String, String> p) {
        String encoded = p.getOrDefault("callback", "");
        String url = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
        return url + "?callback=" + encoded;
    }

    /** key=value pairs; %XX decoded (a '+' stays, as the base64 values carry it). */
    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), percentDecoded(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String percentDecoded(String value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] raw = value.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%' && i + 2 < raw.length && Character.digit(raw[i + 1], 16) >= 0
                    && Character.digit(raw[i + 2], 16) >= 0) {
                bytes.write(Character.digit(raw[i + 1], 16) * 16 + Character.digit(raw[i + 2], 16));
                i += 2;
            } else {
                bytes.write(raw[i]);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, int status, String location, String type, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + (status == 302 ? " Found" : " OK") + "\r\n"
                + (location != null ? "Location: " + location + "\r\n" : "")
                + "Content-Type: " + type + "; charset=utf-8\r\nContent-Length: " + data.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
