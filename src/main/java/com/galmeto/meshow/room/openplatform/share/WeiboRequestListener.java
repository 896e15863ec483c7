/*
 * Handles the two outcomes of a Weibo SDK request made for a WeiboShareInfo: a response string and
 * an error object. A response that parses as a JSON object is broadcast, its "name" field is
 * stored as the share info's roomKey, and removeRoomRecord is called on the share info. On a parse
 * failure or an error, the share info's showShareActivity flag decides between a failure toast and
 * a broadcast error message.
 */
package com.galmeto.meshow.room.openplatform.share;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

final class WeiboRequestListener implements com.weibo.sdk.android.net.e {
    WeiboRequestListener(WeiboShareInfo instance) {
        this.instance = instance;
    }

    final WeiboShareInfo instance;

    @Override
    public final void a(String response) {
        try {
            DebugLog.logInfo(WeiboShareInfo.TAG, "onComplete==>" + response);
            // Message 10097 goes out before parsing, so receivers get it even when the response
            // then fails to parse.
            MessageDispatcher.getInstance().send(
                    new AppMessage(10097, 0, 0, null, null, null));
            JSONObject object = new JSONObject(response);
            // optString does not throw when "name" is absent, so only text that is not a JSON
            // object reaches the catch block.
            this.instance.roomKey = object.optString("name");
            this.instance.removeRoomRecord();
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.instance.showShareActivity) {
                CommonUtil.showToastResId(this.instance.context, ResourceIds.StringIds.weiboShareFailed);
            } else {
                MessageDispatcher.getInstance().send(
                        new AppMessage(10001015, -1, -1, e.getMessage(), null, null));
            }
        }
    }

    @Override
    public final void a(com.weibo.sdk.android.i e) {
        DebugLog.logError(WeiboShareInfo.TAG, "WeiboException e=" + e.toString());
        // With showShareActivity false no toast is shown; the error is sent as message 10097 with
        // -1 arguments, while a parse failure above sends 10001015.
        if (this.instance.showShareActivity) {
            CommonUtil.showToastResId(this.instance.context, ResourceIds.StringIds.weiboShareFailed);
        } else {
            MessageDispatcher.getInstance().send(
                    new AppMessage(10097, -1, -1, e.getMessage(), null, null));
        }
    }
}
