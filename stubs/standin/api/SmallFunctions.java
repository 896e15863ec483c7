package standin.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads (com.galmeto.upload): a ticket for a picture (10004012) or a file (10004014), the form
 * upload of the file to the storage host with that ticket (v0.api.upyun.com/BUCKET/, answered by
 * {@link #storage}), and the report that the upload is done (10004013). A ticket is a policy
 * (Base64 JSON: bucket, save-key, expiration) signed with the storage's form key; the storage
 * keeps what it was given under the save-key, and 10004013 takes only a url that the caller
 * stored, keeping it as the caller's latest picture of that type (of type 0, the portrait that
 * the user's cards show).
 */
final class SmallFunctions {

    static final String BUCKET = "kk-pictures";
    static final String STORAGE_HOST = "v0.api.upyun.com";
    /** The picture type of a portrait (the name card editor's avatar upload). */
    static final long PORTRAIT = 0;
    /** The storage's form key, known to the API and the storage only. */
    private static final String FORM_KEY = "standin-form-key";

    static void register(ApiServer server) {
        server.add(10004012, SmallFunctions::pictureTicket);
        server.add(10004014, SmallFunctions::fileTicket);
        server.add(10004013, SmallFunctions::uploaded);
    }

    /** The tickets of an account: save-key -> picture type; a stored file is marked with its size. */
    @SuppressWarnings("unchecked")
    private static Map<String, long[]> tickets(State.Account a) {
        Object kept = a.extra.get("small.tickets");
        if (kept == null) {
            kept = new LinkedHashMap<String, long[]>();
            a.extra.put("small.tickets", kept);
        }
        return (Map<String, long[]>) kept;
    }

    private static JSONObject pictureTicket(Call call) throws Exception {
        State.Account me = call.user();
        long type = call.num("pictureType");
        return ticket(call, me, "/picture/" + me.userId + "/", type, call.str("localUrl"));
    }

    private static JSONObject fileTicket(Call call) throws Exception {
        State.Account me = call.user();
        long fileType = call.num("fileType");
        if (fileType != 1 && fileType != 2) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        return ticket(call, me, "/file/" + me.userId + "/", fileType == 1 ? 5 : 4097, call.str("localUrl"));
    }

    private static JSONObject ticket(Call call, State.Account me, String dir, long type, String localUrl)
            throws Exception {
        int dot = localUrl.lastIndexOf('.');
        String ext = dot > localUrl.lastIndexOf('/') && dot >= 0 ? localUrl.substring(dot) : "";
        Map<String, long[]> tickets = tickets(me);
        String key = dir + (tickets.size() + 1) + ext;
        tickets.put(key, new long[] {type, -1});
        JSONObject policy = new JSONObject().put("bucket", BUCKET).put("save-key", key)
                .put("expiration", System.currentTimeMillis() / 1000 + 600);
        String encoded = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject answer = call.ok();
        answer.put("url", key);
        answer.put("thumbUrl", key + "!thumb");
        answer.put("policy", encoded);
        answer.put("signature", md5(encoded + "&" + FORM_KEY));
        answer.put("bucket", BUCKET);
        answer.put("domain", StartFunctions.IMAGES);
        return answer;
    }

    private static JSONObject uploaded(Call call) throws Exception {
        State.Account me = call.user();
        String url = call.str("url");
        long type = call.num("pictureType");
        long[] ticket = tickets(me).get(url);
        if (ticket == null || ticket[1] < 0 || ticket[0] != type) {
            throw call.fail(call.code(2));
        }
        me.extra.put("small.picture." + type, url);
        if (type == PORTRAIT) {
            me.portrait = url;
        }
        return call.ok();
    }

    /** An answer of the storage host: HTTP status and JSON body. */
    static final class Stored {
        final int status;
        final String json;

        Stored(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    /**
     * The form upload to the storage host (POST /BUCKET/, multipart: policy, signature, file), or
     * null for any other request.
     */
    static Stored storage(State state, String host, String method, String path, String body) {
        if (!STORAGE_HOST.equals(host) || !"POST".equals(method) || !path.equals("/" + BUCKET + "/")) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        String policy = field(body, "policy");
        String signature = field(body, "signature");
        String key = null;
        try {
            JSONObject p = new JSONObject(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8));
            key = p.getString("save-key");
            if (!md5(policy + "&" + FORM_KEY).equals(signature) || !BUCKET.equals(p.getString("bucket"))) {
                return refused(401, "form signature does not match", key, now, policy);
            }
            if (p.getLong("expiration") < now) {
                return refused(403, "policy expired", key, now, policy);
            }
            int file = body.indexOf("name=\"file\"");
            if (file < 0) {
                return refused(400, "no file", key, now, policy);
            }
            int start = body.indexOf("\r\n\r\n", file) + 4;
            int end = body.indexOf("\r\n--", start);
            synchronized (state) {
                for (State.Account a : state.accounts.values()) {
                    long[] ticket = tickets(a).get(key);
                    if (ticket != null) {
                        ticket[1] = Math.max(0, end - start);
                    }
                }
            }
            JSONObject ok = new JSONObject().put("code", 200).put("message", "ok").put("url", key).put("time", now);
            return new Stored(200, ok.toString());
        } catch (Exception e) {
            return refused(400, "bad policy", key, now, policy);
        }
    }

    private static Stored refused(int status, String message, String key, long now, String policy) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", status).put("message", message).put("url", key == null ? "" : key).put("time", now)
                    .put("non-sign", md5(status + "&" + now + "&" + policy));
        } catch (Exception e) {
            // string keys only
        }
        return new Stored(status, answer.toString());
    }

    /** A text field of a multipart body, "" when absent. */
    private static String field(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"\r\n\r\n");
        if (at < 0) {
            return "";
        }
        int start = at + name.length() + 11;
        int end = body.indexOf("\r\n", start);
        return end < 0 ? "" : body.substring(start, end);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
