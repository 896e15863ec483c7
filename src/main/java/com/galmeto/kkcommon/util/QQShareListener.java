/*
 * Receives the outcome of a QQ share through the Tencent SDK listener interface. A reply with ret
 * 0 queues a CheckShareRequest for the shared target, tagged "qq" with the current time, logs
 * success and sends AppMessage 10086 straight to MessageDispatcher. Cancel, error and every other
 * reply call CommonUtil.postAppMessage(10086) instead.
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

final class QQShareListener implements IUiListener {

    final ShareContent shareInfo;

    QQShareListener(ShareContent shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public final void onCancel() {
        CommonUtil.postAppMessage(10086);
    }

    @Override
    public final void onComplete(Object response) {
        // The response must be a JSONObject, otherwise a ClassCastException is thrown. Only ret ==
        // 0 counts as success. A missing ret, any other value, cancel or error all call
        // postAppMessage(10086).
        JSONObject jsonResponse = (JSONObject) response;
        if (jsonResponse.has("ret")) {
            try {
                if (jsonResponse.getInt("ret") == 0) {
                    // The server check reports back to a QQShareCallback built around this
                    // listener, and the timestamp is taken when the ret 0 reply arrives.
                    TaskManager.getInstance().addTask(new CheckShareRequest(new QQShareCallback(this), shareInfo.getTargetId(), "qq", System.currentTimeMillis()));
                    DebugLog.logInfo("Util", "11shareToQQ success");
                    MessageDispatcher.getInstance().send(new AppMessage(10086, 0, 0, null, null, null));
                    return;
                } else {
                    CommonUtil.postAppMessage(10086);
                    return;
                }
            } catch (JSONException e) {
                // A ret that is not an integer makes getInt throw; the trace is printed and
                // control falls through to the post below.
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
