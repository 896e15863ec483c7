/*
 * Task 20031008 fetches the URL from ApiUrlBuilder.getRoomInfoUrl for one user id, parses it with
 * a RedPacketListParser and reports itself as a background task. Equality adds the user id to
 * HttpTask's comparison.
 */
package com.galmeto.kkcommon.net.request;

import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.RedPacketListParser;

public final class ItemRequest extends HttpTask {

    /**
     * The Long argument is unboxed into a primitive long field, so passing null throws
     * NullPointerException here.
     */
    public ItemRequest(Long userId , ResultCallback<RedPacketListParser> callback) {
        super(callback);
        this.userId = userId;
    }

    @Override
    public final int getTaskId() {
        return 20031008;
    }

    @Override
    public final boolean isBackground() {
        return true;
    }

    @Override
    public final JsonParser createResult() {
        return new RedPacketListParser();
    }

    @Override
    public final String getUrl() {
        return ApiUrlBuilder.getRoomInfoUrl(userId);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) return false;

        ItemRequest that = (ItemRequest) o;

        return userId == that.userId;

    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        // This folds the 64-bit id into an int by XORing its high half into its low half: 5 gives
        // 5, and 4294967296 (2^32) gives 1.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }

    private long userId;
}
