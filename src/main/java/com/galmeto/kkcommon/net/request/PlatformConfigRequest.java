/*
 * Task 10002006 builds a CDN path from module id 30, its own task id and a filter string, then
 * parses the reply with an ActivityListParser in the background. The filter mixes the
 * constructor's version with ChatRoomConfig.chatMode and CommonSetting's device info, both read on
 * each call. The same instance can therefore yield different URLs when those values change.
 * Equality and hashing consider only the version beyond HttpTask's.
 */
package com.galmeto.kkcommon.net.request;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.ActivityListParser;
import com.galmeto.kkcommon.parser.JsonParser;

public final class PlatformConfigRequest extends HttpTask {
    public PlatformConfigRequest(int version, ResultCallback<ActivityListParser> resultCallback) {
        super(resultCallback);
        this.version = version;
    }

    @Override
    public final int getTaskId() {
        return TASK_ID;
    }

    @Override
    public final JsonParser createResult() {
        return new ActivityListParser();
    }

    @Override
    public final String getUrl() {
        int platformVersionNum = version;

        // Each key is joined to its value with a dash, and the pairs are separated by underscores.
        // With version 5 this gives a-<chatMode>_c-<deviceInfo>_platform-2_isTop--1_version-5,
        // where the double dash is the separator followed by the value -1.
        String filter = new StringBuilder()
                .append("a").append("-").append(ChatRoomConfig.chatMode)
                .append("_c").append("-").append(CommonSetting.getInstance().getDeviceInfo())
                .append("_platform").append("-").append(2)
                .append("_isTop").append("-").append(-1)
                .append("_version").append("-").append(platformVersionNum)
                .toString();

        // After the fixed base, the path adds the segments M/30, I/10002006 and P/<filter>, and it
        // ends in /json.js.
        String url = new StringBuilder()
                .append("http://www.live-cdn.example/CDN/output/")
                .append("M").append("/").append(MODULE_ID)
                .append("/").append("I").append("/").append(TASK_ID)
                .append("/").append("P").append("/").append(filter)
                .append("/").append("json.js")
                .toString();
        return url;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) return false;

        PlatformConfigRequest that = (PlatformConfigRequest) o;

        return version == that.version;

    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + version;
        return result;
    }

    @Override
    public final boolean isBackground() {
        return true;
    }

    private int version;
    public static final int MODULE_ID = 30;
    private static final int TASK_ID = 10002006; // 10002006
}
