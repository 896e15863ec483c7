/*
 * HTTP task with id 10006058 that fetches certification info from the entrance URL and parses the
 * reply with CertificationInfoParser.
 */
package com.galmeto.kkplugin.apply.request;

import com.galmeto.game.room.parser.CertificationInfoParser;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;

/**
 * 获取认证信息
 */
public final class GetApplyRequest extends HttpTask {

    public GetApplyRequest(ResultCallback resultCallback) {
        super(resultCallback);
    }

    @Override
    public final int getTaskId() {
        return 10006058;
    }

    @Override
    public final JsonParser createResult() {
        return new CertificationInfoParser();
    }

    @Override
    public final String getUrl() {
        return ApiUrlBuilder.getEntranceUrl();
    }

    /**
     * Every GetApplyRequest equals every other one whatever its callback, so equality-based
     * lookups treat all of them as the same request.
     */
    @Override
    public final boolean equals(Object o) {
        return o instanceof GetApplyRequest;
    }
}
