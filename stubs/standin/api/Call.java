package standin.api;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** One request to a function: its parameters, the host and path it came to, and the state. */
public final class Call {
    public final int funcTag;
    public final String host;
    public final String path;
    public final JSONObject params;
    public final State state;

    Call(int funcTag, String host, String path, JSONObject params, State state) {
        this.funcTag = funcTag;
        this.host = host;
        this.path = path;
        this.params = params;
        this.state = state;
    }

    public boolean has(String key) {
        return params.has(key) && !params.isNull(key);
    }

    /**
     * A required string parameter; missing or empty is bad input. %XX in it are decoded (some
     * builders send spaces as %20); for a field that the code URL-encodes (nickname, content ...)
     * use {@link #text}.
     */
    public String str(String key) throws ApiServer.Fault {
        String value = params.optString(key, "");
        if (value.isEmpty() || params.isNull(key)) {
            throw fail(ApiServer.badInput(funcTag));
        }
        return percentDecoded(value);
    }

    public String str(String key, String otherwise) {
        return has(key) ? percentDecoded(params.optString(key, otherwise)) : otherwise;
    }

    /** A field that the code URL-encodes (URLEncoder: spaces as '+'), decoded; "" when absent. */
    public String text(String key) throws ApiServer.Fault {
        try {
            return has(key) ? URLDecoder.decode(params.optString(key, ""), "UTF-8") : "";
        } catch (Exception e) {
            throw fail(ApiServer.badInput(funcTag));
        }
    }
    /** %XX sequences as UTF-8 bytes; everything else (also '+') as it is. */
    static String percentDecoded(String value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] raw = value.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%' && i + 2 < raw.length
                    && Character.digit(raw[i + 1], 16) >= 0 && Character.digit(raw[i + 2], 16) >= 0) {
                bytes.write(Character.digit(raw[i + 1], 16) * 16 + Character.digit(raw[i + 2], 16));
                i += 2;
            } else {
                bytes.write(raw[i]);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }



    /** A required number (or numeric string) parameter. */
    public long num(String key) throws ApiServer.Fault {
        try {
            return Long.parseLong(params.get(key).toString().trim());
        } catch (Exception e) {
            throw fail(ApiServer.badInput(funcTag));
        }
    }

    public long num(String key, long otherwise) {
        try {
            return has(key) ? Long.parseLong(params.get(key).toString().trim()) : otherwise;
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** The signed-in caller: userId and token must match, else TagCode 30001005. */
    public State.Account user() throws ApiServer.Fault {
        State.Account account = state.byToken(num("userId", 0), str("token", null));
        if (account == null) {
            throw fail(ApiServer.TOKEN_INVALID);
        }
        return account;
    }

    /** {"TagCode":"00000000"}: the start of every success answer. */
    public JSONObject ok() throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("TagCode", "00000000");
        return answer;
    }

    /** An error of this function's module: module * 10000 + n (see ApiServer's header). */
    public int code(int n) {
        return ApiServer.module(funcTag) * 10000 + n;
    }

    public ApiServer.Fault fail(int code) {
        return new ApiServer.Fault(code);
    }
}
