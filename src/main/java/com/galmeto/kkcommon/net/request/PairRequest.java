/*
 * Task 20031007 builds a send-record URL from a session id and a token through
 * ApiUrlBuilder.getSendRecordUrl. It parses the reply with a RewardRecordParser and runs as a
 * background task. Two instances are equal only if HttpTask's equals agrees and both the session
 * id and the token match.
 */
package com.galmeto.kkcommon.net.request;

import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.RewardRecordParser;

public final class PairRequest extends HttpTask {

    public PairRequest(long sessionId,String token,ResultCallback<RewardRecordParser> callback){
        super(callback);
        this.sessionId = sessionId;
        this.token = token;
    }
    @Override
    public final int getTaskId() {
        return 20031007;
    }

    @Override
    public final boolean isBackground() {
        return true;
    }

    @Override
    public final JsonParser createResult() {
        return new RewardRecordParser();
    }

    @Override
    public final String getUrl() {
        return ApiUrlBuilder.getSendRecordUrl(sessionId, token);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) return false;

        PairRequest that = (PairRequest) o;

        if (sessionId != that.sessionId) return false;
        // The check is null-safe: two null tokens are equal, while a null token and a non-null
        // token are not.
        return !(token != null ? !token.equals(that.token) : that.token != null);

    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (int) (sessionId ^ (sessionId >>> 32));
        result = 31 * result + (token != null ? token.hashCode() : 0);
        return result;
    }

    /**
     * Both fields have package access and are not final, so code in this package can change them
     * after construction, which alters what getUrl, equals and hashCode produce.
     */
    long sessionId;
    String token;
}
