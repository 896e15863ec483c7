/*
 * Task 80010101 checks a share code. The constructor captures a user id, token and timestamp.
 * getUrl turns them into a URL through ApiUrlBuilder.getShareCodeUrl and logs it under the tag
 * CheckShareReq. createResult supplies a new TagCodeParser for the reply.
 */
package com.galmeto.kkcommon.net.request;

import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.util.DebugLog;

public final class CheckShareRequest extends HttpTask {
    public CheckShareRequest(ResultCallback<TagCodeParser> resultCallback, long userId, String token, long timestamp) {
        super(resultCallback);
        this.userId = userId;
        this.token = token;
        this.timestamp = timestamp;
    }

    @Override
    public final int getTaskId() {
        return 80010101;
    }

    @Override
    public final JsonParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public final String getUrl() {
        DebugLog.logInfo("CheckShareReq", ApiUrlBuilder.getShareCodeUrl(userId, token, timestamp));
        return ApiUrlBuilder.getShareCodeUrl(userId, token, timestamp);
    }

    /**
     * None of the three fields is read outside getUrl, and the class defines no equals or hashCode
     * of its own.
     */
    private long userId;
    private String token;
    private long timestamp;
}
