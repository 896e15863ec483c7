package com.galmeto.kkcommon.net.request;

import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.LiveStreamParser;

public final class ModeRequest extends HttpTask {

    public ModeRequest(long roomId, int type, ResultCallback<LiveStreamParser> callback) {
        super(callback);
        this.roomId = roomId;
        this.type = type;
    }

    @Override
    public final int getTaskId() {
        return 60001002;
    }

    @Override
    public final JsonParser createResult() {
        // type reaches only the parser, not the URL. Two requests differing only in type fetch
        // the same URL.
        return new LiveStreamParser(type);
    }

    @Override
    public final String getUrl() {
        return ApiUrlBuilder.getRoomUrl(roomId);
    }

    @Override
    public final boolean isRetryable() {
        return true;
    }

    @Override
    public final boolean equals(Object o) {
        // roomId and type must both match in addition to super.equals.
        return super.equals(o) && this.roomId == ((ModeRequest) o).roomId && this.type == ((ModeRequest) o).type;
    }

    @Override
    public final boolean isBackground() {
        return true;
    }

    private long roomId;
    private int type;
}
