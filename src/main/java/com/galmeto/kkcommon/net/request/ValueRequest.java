/*
 * Task 123 fetches the URL from ApiUrlBuilder.getWebUrl for a room id and parses it with a
 * RoomSocketParser. It is retryable, and it is the only task here that overrides isBackground to
 * return false. Equality and hashing add the room id to HttpTask's.
 */
package com.galmeto.kkcommon.net.request;

import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.RoomSocketParser;

public final class ValueRequest extends HttpTask {
    public ValueRequest(long roomId,ResultCallback<RoomSocketParser> callback){
        super(callback);
        this.roomId = roomId;
    }
    @Override
    public final int getTaskId() {
        return 123;
    }

    @Override
    public final JsonParser createResult() {
        return new RoomSocketParser();
    }

    @Override
    public final String getUrl() {
        return ApiUrlBuilder.getWebUrl(roomId);
    }

    /**
     * This request is never delivered through the background handler and always goes to the retry
     * executor. Most requests here are delivered through the background handler.
     */
    @Override
    public final boolean isBackground() {
        return false;
    }

    @Override
    public final boolean isRetryable() {
        return true;
    }


    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) return false;

        ValueRequest that = (ValueRequest) o;

        return roomId == that.roomId;

    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        // The room id is folded by XORing its high and low halves: 2^32 + 7 has high half 1 and
        // low half 7, so it contributes 6.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        return result;
    }

    private long roomId;


}
