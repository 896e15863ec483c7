/*
 * Handles the profile request sent by WeiboShareHelper. On success it records the profile name on
 * the helper and starts the bind through followUser. On failure it reports either a toast or an
 * app message, depending on the helper's fromActivity flag.
 */
package com.galmeto.game.room.openplatform.share;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

final class WeiboUserListener implements RequestListener {
    
    final WeiboShareHelper owner;

    WeiboUserListener(final WeiboShareHelper owner) {
        this.owner = owner;
    }
    
    
    
    @Override
    public final void onError(final WeiboException exception) {
        DebugLog.logError(WeiboShareHelper.TAG, "WeiboException e="
                + exception.toString());
        if (owner.fromActivity) {
            CommonUtil.showToastResId(this.owner.context, ResourceIds.StringRes.weiboRequestFailed);
        } else {
            MessageDispatcher.getInstance().send(
                    new AppMessage(10097, -1,
                            -1, exception.getMessage(), null, null));
        }
    }

    @Override
    public final void onComplete(final String response) {
        // 返回json,用JSONObject获取数据
        JSONObject jobj;
        try {
            DebugLog.logInfo(WeiboShareHelper.TAG, "onComplete==>" + response);
            // The success message goes out before parsing, so a response that fails to parse
            // produces this message and then the failure report below.
            MessageDispatcher.getInstance().send(
                    new AppMessage(10097, 0,
                            0, null, null, null));
            jobj = new JSONObject(response);
            // optString does not throw when "name" is absent, so only malformed JSON rejected by
            // the constructor reaches the catch block.
            owner.userName = jobj.optString("name");
            owner.followUser();
        } catch (JSONException e) {
            e.printStackTrace();
            // Same split as onError, but the non-activity path sends a different message code.
            if (owner.fromActivity) {
                CommonUtil.showToastResId(this.owner.context, ResourceIds.StringRes.weiboRequestFailed);
            } else {
                MessageDispatcher.getInstance().send(
                        new AppMessage(
                                10001015,
                                -1, -1, e.getMessage(), null,
                                null));
            }
        }
    }
}
