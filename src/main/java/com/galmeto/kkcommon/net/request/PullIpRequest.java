/*
 * Task 4002 builds its URL directly from a stream id instead of going through ApiUrlBuilder, and
 * it parses the reply with a PathListParser. Equality and hashing add the stream id to HttpTask's.
 */
package com.galmeto.kkcommon.net.request;

import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.PathListParser;

public final class PullIpRequest extends HttpTask {

    public PullIpRequest(long streamId, ResultCallback<PathListParser> callback) {
        super(callback);
        this.streamId = streamId;
    }

    @Override
    public final JsonParser createResult() {
        return new PathListParser();
    }

    @Override
    public final int getTaskId() {
        return 4002;
    }

    @Override
    public final String getUrl() {
        // The stream id forms the whole path and is followed by the fixed query get_url=5; stream
        // id 42 gives the path /42?get_url=5.
        return "http://pull-ip.video.example/" + streamId + "?get_url=5";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) return false;

        PullIpRequest that = (PullIpRequest) o;

        return streamId == that.streamId;

    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        // The long id is folded into the hash by XORing its high 32 bits into its low 32, as in
        // the other tasks here.
        result = 31 * result + (int) (streamId ^ (streamId >>> 32));
        return result;
    }

    long streamId;
}
