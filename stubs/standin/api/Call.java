package standin.api;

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

    /** A required string parameter; missing or empty is bad input. */
    public String str(String key) throws ApiServer.Fault {
        String value = params.optString(key, "");
        if (value.isEmpty() || params.isNull(key)) {
            throw fail(ApiServer.badInput(funcTag));
        }
        return value;
    }

    public String str(String key, String otherwise) {
        return has(key) ? params.optString(key, otherwise) : otherwise;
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
