/*
 * Background HTTP task with id 10006059 that submits real-name authentication: ApiUrlBuilder
 * builds the URL from user, room, plugin id and token, and TagCodeParser parses the reply.
 * Equality and hashing consult the superclass first and then compare the four strings with null
 * handling, so two requests match only when the base check and all four fields agree.
 */
package com.galmeto.kkplugin.apply.request;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;

/**
 * 提交实名认证
 */
public final class SubmitApplyRequest extends HttpTask {

    @Override
    public final boolean isBackground() {
        return true;
    }

    private String userId;
    private String pluginId;
    private String tokenValue;
    private String roomId;

    /**
     * The constructor's parameter order (token, user, room, plugin) differs from the URL builder's
     * order (user, room, plugin, token), so callers must pass values in the constructor's order.
     */
    public SubmitApplyRequest(String tokenValue, String userId, String roomId, String pluginId, ResultCallback<TagCodeParser> resultCallback) {
        super(resultCallback);
        this.tokenValue = tokenValue;
        this.userId = userId;
        this.roomId = roomId;
        this.pluginId = pluginId;
    }

    @Override
    public final int getTaskId() {
        return 10006059;
    }

    @Override
    public final JsonParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public final String getUrl() {
        return ApiUrlBuilder.getRealNameAuthUrl(userId, roomId, pluginId, tokenValue);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Base-class equality must hold before the class and field checks run.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SubmitApplyRequest createReplyRequest = (SubmitApplyRequest) obj;
        // Each field pair is equal when both are null or when String.equals holds; a null on only
        // one side fails the comparison.
        if (roomId == null) {
            if (createReplyRequest.roomId != null) {
                return false;
            }
        } else if (!roomId.equals(createReplyRequest.roomId)) {
            return false;
        }
        if (userId == null) {
            if (createReplyRequest.userId != null) {
                return false;
            }
        } else if (!userId.equals(createReplyRequest.userId)) {
            return false;
        }
        if (pluginId == null) {
            if (createReplyRequest.pluginId != null) {
                return false;
            }
        } else if (!pluginId.equals(createReplyRequest.pluginId)) {
            return false;
        }
        if (tokenValue == null) {
            if (createReplyRequest.tokenValue != null) {
                return false;
            }
        } else if (!tokenValue.equals(createReplyRequest.tokenValue)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode;
        // Standard 31-multiplier chain over the super hash, roomId, userId, pluginId and
        // tokenValue in that order, using 0 for null and wrapping on int overflow. For example,
        // with all fields null and a super hash h, the result is h*31^4.
        int hashCode2 = super.hashCode() * 31;
        int i = ((roomId == null ? 0 : roomId.hashCode()) + hashCode2) * 31;
        if (userId == null) {
            hashCode = 0;
        } else {
            hashCode = userId.hashCode();
        }
        int hashCode3 = (hashCode + i) * 31;
        if (pluginId == null) {
            hashCode2 = 0;
        } else {
            hashCode2 = pluginId.hashCode();
        }
        hashCode = (hashCode2 + hashCode3) * 31;
        // The variable i is reused for the token hash, which is added last without a further
        // multiply.
        i = 0;
        if (tokenValue != null) {
            i = tokenValue.hashCode();
        }
        return hashCode + i;
    }
}
