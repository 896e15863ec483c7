/*
 * Task 20000005 requests a media address. getUrl passes the timestamp, uid, token and
 * CommonSetting's Uni3G net value to ApiUrlBuilder.getFlowUrl and logs the result. createResult
 * prepares a MediaAddressParser loaded with the JSONObject given to the constructor. The task is
 * both background and retryable. Equality and hashing cover all four constructor values on top of
 * HttpTask's.
 */
package com.galmeto.kkcommon.net.request;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.MediaAddressParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public final class Uni3GVideoUrlRequest extends HttpTask {

    public Uni3GVideoUrlRequest(String uid,String token, long timestamp,JSONObject data,ResultCallback<MediaAddressParser> callback) {
        super(callback);
        this.uid = uid;
        this.token = token;
        this.timestamp = timestamp;
        this.params = data;
    }

    @Override
    public final int getTaskId() {
        return 20000005;
    }

    @Override
    public final boolean isBackground() {
        return true;
    }

    @Override
    public final JsonParser createResult() {
       // A new parser is built on each call, and the stored params are passed to setJson before
       // the parser is returned.
       final MediaAddressParser mediaAddressParser = new MediaAddressParser(17666);
       mediaAddressParser.setJson(params);
       return mediaAddressParser;
    }

    @Override
    public final String getUrl() {
        // The Uni3G value is read from CommonSetting on every call rather than stored, so it takes
        // no part in equals or hashCode.
        String url = ApiUrlBuilder.getFlowUrl(timestamp,uid,token,
                CommonSetting.getInstance().getUni3GNetMob());
        DebugLog.logInfo(logTag, "getUni3GVideoUrl" + url);
        return url;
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

        Uni3GVideoUrlRequest that = (Uni3GVideoUrlRequest) o;

        // params is compared with JSONObject.equals, null-safely like token and uid below.
        if (params != null ? !params.equals(that.params) : that.params != null) return false;
        if (timestamp != that.timestamp) return false;
        if (token != null ? !token.equals(that.token) : that.token != null) return false;
        return !(uid != null ? !uid.equals(that.uid) : that.uid != null);

    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (params != null ? params.hashCode() : 0);
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (token != null ? token.hashCode() : 0);
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        return result;
    }

    private String uid;
    private String token;
    private JSONObject params;
    private long timestamp;

}
