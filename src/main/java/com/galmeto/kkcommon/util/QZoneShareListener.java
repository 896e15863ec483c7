/*
 * Receives the outcome of a QZone share through the Tencent SDK listener interface. A reply with
 * ret 0 queues a CheckShareRequest for the shared target, tagged "qqzone" with the current time,
 * logs success and sends AppMessage 10086 directly through MessageDispatcher; cancel, error and
 * every other reply call CommonUtil.postAppMessage(10086).
 */
package com.galmeto.kkcommon.util;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.net.request.CheckShareRequest;
import com.galmeto.kkcommon.request.TaskManager;

import org.json.JSONException;
import org.json.JSONObject;

final class QZoneShareListener implements IUiListener {

    final ShareContent shareInfo;

    QZoneShareListener(ShareContent shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public final void onCancel() {
        CommonUtil.postAppMessage(10086);
    }

    @Override
    public final void onComplete(Object response) {
        // The response must be a JSONObject. Only ret == 0 counts as success. A missing ret, any
        // other value, a non-integer ret, cancel or error all call postAppMessage(10086).
        JSONObject jsonResponse = (JSONObject) response;
        if (jsonResponse.has("ret")) {
            try {
                if (jsonResponse.getInt("ret") == 0) {
                    // The check result goes to a QZoneShareCallback wrapping this listener, and
                    // the target id is read from the ShareContent given at construction.
                    TaskManager.getInstance().addTask(new CheckShareRequest(new QZoneShareCallback(this), shareInfo.getTargetId(), "qqzone", System.currentTimeMillis()));
                    // The log text is the same as the QQ listener's, so the two successes cannot
                    // be told apart in the log.
                    DebugLog.logInfo("Util", "11shareToQQ success");
                    MessageDispatcher.getInstance().send(new AppMessage(10086, 0, 0, null, null, null));
                    return;
                } else {
                    CommonUtil.postAppMessage(10086);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        CommonUtil.postAppMessage(10086);
    }

    @Override
    public final void onError(UiError e) {
        CommonUtil.postAppMessage(10086);
    }
}
