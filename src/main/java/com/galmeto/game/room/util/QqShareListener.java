/*
 * Receives the result of a QQ share. Only a response whose "ret" field is 0 logs success and sends
 * message 10086 directly with codes 0 and 0. Every other outcome goes through
 * RoomDialogUtil.sendAppMessage with the same id: a missing or unreadable "ret", an error, or a
 * cancel.
 */
package com.galmeto.game.room.util;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class QqShareListener implements IUiListener {

    @Override
    public final void onComplete(Object response) {
        // The response must be a JSONObject; any other type throws ClassCastException here.
        JSONObject json = (JSONObject) response;
        if (json.has("ret")) {
            try {
                // getInt throws JSONException when "ret" cannot be read as a number, and the catch
                // below treats that as failure.
                int ret = json.getInt("ret");
                if (ret == 0) {
                    // 成功
                    DebugLog.logInfo(RoomDialogUtil.TAG, "11shareToQQ success");
                    MessageDispatcher.getInstance().send(
                            new AppMessage(10086,
                                    0, 0, null, null, null));
                } else {
                    // 失败
                    RoomDialogUtil.sendAppMessage(10086);
                }
            } catch (JSONException e) {
                // 失败
                e.printStackTrace();
                RoomDialogUtil.sendAppMessage(10086);
            }
        } else {
            // 失败
            RoomDialogUtil.sendAppMessage(10086);
        }
    }

    @Override
    public final void onError(UiError error) {
        // 失败
        RoomDialogUtil.sendAppMessage(10086);
    }

    @Override
    public final void onCancel() {
        // 分享取消
        RoomDialogUtil.sendAppMessage(10086);
    }
}
