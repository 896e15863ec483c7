/*
 * HTTP task that NetTasks.checkNetUser queues with PostResultCallback. It reports id 20000005,
 * parses with a MediaAddressParser built with 17665, and builds its URL from the stored netUser
 * when the task manager asks for it.
 */
package com.galmeto.kkcommon.task;

import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.MediaAddressParser;
import com.galmeto.kkcommon.util.DebugLog;

final class Uni3GNetUserTask extends HttpTask {

    final String netUser;

    Uni3GNetUserTask(final ResultCallback callback, final String netUser) {
        super(callback);
        this.netUser = netUser;
    }

    @Override
    public final int getTaskId() {
        return 20000005;
    }

    @Override
    public final JsonParser createResult() {
        return new MediaAddressParser(17665);
    }

    @Override
    public final String getUrl() {
        // netUser holds the realUrl passed to checkNetUser; ApiUrlBuilder.getMeShowUrl turns it
        // into the request URL.
        final String url = ApiUrlBuilder.getMeShowUrl(netUser);
        DebugLog.logInfo(logTag, "getUni3GnetUserUrl" + url);
        return url;
    }
}
