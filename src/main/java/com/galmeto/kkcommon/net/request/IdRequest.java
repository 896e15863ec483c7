/*
 * Task 20031005 asks ApiUrlBuilder.getRoomStatusUrl for a URL built from one user id and parses
 * the reply with a RedPacketConfigParser. Equality and hash code extend HttpTask's with the user
 * id, so two instances match only when the superclass agrees and both ids are equal or both null.
 */
package com.galmeto.kkcommon.net.request;

import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.RedPacketConfigParser;

public final class IdRequest extends HttpTask {

    public IdRequest(Long userId, ResultCallback<RedPacketConfigParser> callback){
        super(callback);
        this.userId = userId;
    }

    @Override
    public final int getTaskId() {
        return 20031005;
    }

    @Override
    public final JsonParser createResult() {
        return new RedPacketConfigParser();
    }


    @Override
    public final String getUrl() {
        return ApiUrlBuilder.getRoomStatusUrl(userId);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) return false;

        IdRequest that = (IdRequest) o;

        // The comparison is null-safe: two null ids count as equal, but a null id and a non-null
        // id do not.
        return !(userId != null ? !userId.equals(that.userId) : that.userId != null);

    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        // A null id contributes 0, which matches the null case in equals.
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    private Long userId;
}
