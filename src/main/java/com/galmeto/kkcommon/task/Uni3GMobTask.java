/*
 * HTTP task that NetTasks.checkMobileNumber queues with TokenSaveCallback. Its URL targets the
 * netNumber endpoint on WirelessPlanManager.SERVER_URL and is signed with an MD5 of the cp id, a
 * seconds timestamp and a secret. The reply is parsed by a MediaAddressParser built with 17664.
 */
package com.galmeto.kkcommon.task;

import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.MediaAddressParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

final class Uni3GMobTask extends HttpTask {

    Uni3GMobTask(final ResultCallback callback) {
        super(callback);
    }

    @Override
    public final int getTaskId() {
        return 10100;
    }

    @Override
    public final JsonParser createResult() {
        return new MediaAddressParser(17664);
    }

    @Override
    public final String getUrl() {
        // Whole seconds: 5999 ms gives 5. The value is read once, so the query timestamp and the
        // hashed one match.
        final long timestamp = System.currentTimeMillis() / 1000L;
        // The response parameter is the MD5 of the cp id, the timestamp and the secret joined in
        // that order. The receiver can check it only with the same timestamp sent in the query.
        final String url = WirelessPlanManager.SERVER_URL + "/video/netNumber.do?cpid=YOUR_CP_ID&timestamp="
                + timestamp + "&response=" + CommonUtil.md5("YOUR_CP_ID" + timestamp + "YOUR_CP_SECRET") + "&apptype=app";
        // The full signed URL, signature included, is written to the info log under logTag from
        // HttpTask.
        DebugLog.logInfo(logTag, "getUni3GMob url=" + url);
        return url;
    }
}
