package standin.wechat;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in of WeChat's sign-in server (https://api.weixin.qq.com), which can't be had: the two
 * calls of the app's WeChat sign-in (game/room/http/HttpManager weChatLogin and weChatUserInfo).
 * <ul>
 * <li>{@code GET /sns/oauth2/access_token?appid&secret&code&grant_type=authorization_code}: trades
 * a sign-in code for an access token. A code, as the WeChat SDK stand-in (com.tencent.mm) hands it
 * out, is {@code USER-NONCE}: USER names the WeChat user signed in on the phone, NONCE the request.
 * Each code is good once. The user's openid is derived from USER. Answers access_token,
 * expires_in, refresh_token, openid, scope; else errcode (40029 a bad code, 40163 a used one,
 * 41002/41004 no appid/secret, 40002 another grant_type) and errmsg.</li>
 * <li>{@code GET /sns/userinfo?access_token&openid}: the user of a token that this server gave
 * out: openid, nickname (derived from the openid), sex, province, city, country, headimgurl (an
 * image on this machine), privilege, unionid; else errcode 40001 (unknown token) or 40003 (another
 * user's openid).</li>
 * </ul>
 * Started by {@code ApiServer.start()} on port 443 of the address that the hosts setting gives
 * api.weixin.qq.com. Its certificate is self-signed, made at start by the JDK's keytool, and only
 * this JVM trusts it: the start sets this JVM's default SSL context (and HttpsURLConnection's
 * socket factory) to trust the JDK's usual authorities and that one certificate.
 */
public final class WeChatServer {

    public static final String HOST = "api.weixin.qq.com";
    public static final int PORT = 443;

    private static WeChatServer running;

    private final SSLServerSocket socket;
    private final Set<String> usedCodes = new HashSet<String>();
    /** access token -> openid */
    private final Map<String, String> tokens = new HashMap<String, String>();

    private WeChatServer(SSLServerSocket socket) {
        this.socket = socket;
    }

    /** Idempotent; a server left by another class loader on this address is stopped first. */
    public static synchronized WeChatServer start() {
        if (running != null) {
            return running;
        }
        try {
            InetAddress address = InetAddress.getByName(HOST);
            String key = "standin.wechat.stop@" + address.getHostAddress();
            Object previous = System.getProperties().get(key);
            if (previous instanceof Runnable) {
                ((Runnable) previous).run();
            }
            char[] password = UUID.randomUUID().toString().toCharArray();
            KeyStore keys = selfSigned(password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext serverContext = SSLContext.getInstance("TLS");
            serverContext.init(kmf.getKeyManagers(), null, null);
            trustInThisJvm(keys);

            SSLServerSocket socket = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(address, PORT), 50);
            WeChatServer server = new WeChatServer(socket);
            Thread acceptor = new Thread(server::accept, "wechat-standin");
            acceptor.setDaemon(true);
            acceptor.start();
            System.getProperties().put(key, (Runnable) server::stop);
            running = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("wechat stand-in cannot start: " + e, e);
        }
    }

    /** A key and self-signed certificate for HOST, made by the JDK's keytool. */
    private static KeyStore selfSigned(char[] password) throws Exception {
        File file = File.createTempFile("wechat-standin", ".p12");
        file.delete();
        try {
            String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "wechat", "-keyalg", "EC",
                    "-groupname", "secp256r1", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(password),
                    "-keypass", new String(password)).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool: " + out);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, password);
            }
            return keys;
        } finally {
            file.delete();
        }
    }

    /** This JVM's default SSL context trusts the usual authorities and this server's certificate. */
    private static void trustInThisJvm(KeyStore keys) throws Exception {
        TrustManagerFactory usual = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        usual.init((KeyStore) null);
        KeyStore own = KeyStore.getInstance(KeyStore.getDefaultType());
        own.load(null, null);
        own.setCertificateEntry("wechat-standin", keys.getCertificate("wechat"));
        TrustManagerFactory mine = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        mine.init(own);
        final X509TrustManager first = (X509TrustManager) usual.getTrustManagers()[0];
        final X509TrustManager second = (X509TrustManager) mine.getTrustManagers()[0];
        X509TrustManager both = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                first.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    second.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    first.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return first.getAcceptedIssuers();
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {both}, null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    private void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (WeChatServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client), "wechat-standin-call");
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
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                // headers: nothing to read in them
            }
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            int q = target.indexOf('?');
            String path = q >= 0 ? target.substring(0, q) : target;
            Map<String, String> query = query(q >= 0 ? target.substring(q + 1) : "");
            JSONObject answer;
            synchronized (this) {
                answer = answer(path, query);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; encoding=utf-8\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (Exception e) {
            // the caller went away; nothing to answer
        }
    }

    private JSONObject answer(String path, Map<String, String> q) throws Exception {
        if ("/sns/oauth2/access_token".equals(path)) {
            if (q.get("appid") == null) {
                return error(41002, "appid missing");
            }
            if (q.get("secret") == null) {
                return error(41004, "appsecret missing");
            }
            if (!"authorization_code".equals(q.get("grant_type"))) {
                return error(40002, "invalid grant_type");
            }
            String code = q.get("code");
            int dash = code == null ? -1 : code.indexOf('-');
            if (dash <= 0 || dash == code.length() - 1) {
                return error(40029, "invalid code");
            }
            if (!usedCodes.add(code)) {
                return error(40163, "code been used");
            }
            String openId = openId(code.substring(0, dash));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, openId);
            return new JSONObject().put("access_token", token).put("expires_in", 7200)
                    .put("refresh_token", UUID.randomUUID().toString().replace("-", ""))
                    .put("openid", openId).put("scope", "snsapi_userinfo");
        }
        if ("/sns/userinfo".equals(path)) {
            String openId = tokens.get(q.get("access_token"));
            if (openId == null) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            if (!openId.equals(q.get("openid"))) {
                return error(40003, "invalid openid");
            }
            return new JSONObject().put("openid", openId).put("nickname", "WeChat " + openId.substring(openId.length() - 4))
                    .put("sex", 0).put("province", "").put("city", "").put("country", "")
                    .put("headimgurl", "http://images.example/wechat/" + openId + ".png")
                    .put("privilege", new JSONArray()).put("unionid", "u" + openId.substring(1));
        }
        return error(40066, "invalid url");
    }

    /** The openid of the user that a code names: stable, so the same user signs in again as the same one. */
    private static String openId(String user) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(user.getBytes(StandardCharsets.UTF_8));
        StringBuilder id = new StringBuilder("o");
        for (int i = 0; id.length() < 28; i++) {
            id.append(String.format("%02x", digest[i]));
        }
        return id.substring(0, 28);
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("errcode", code).put("errmsg", message);
    }

    private static Map<String, String> query(String query) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && eq < pair.length() - 1) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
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
