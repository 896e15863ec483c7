/*
 * Receives the Weibo authorization outcome for the share view. On success it stores the uid, token
 * and expiry and sends message 2 to the view's handler; on either error type it shows a failure
 * toast.
 */
package com.galmeto.kkplugin.room;

import android.os.Bundle;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources.StringIds;
import com.weibo.sdk.android.f;
import com.weibo.sdk.android.h;
import com.weibo.sdk.android.i;

final class WeiboAuthListener implements f {
    final KKPluginShareView view;

    WeiboAuthListener(KKPluginShareView view) {
        this.view = view;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(Bundle bundle) {
        String token = bundle.getString("access_token");
        String expires = bundle.getString("expires_in");
        String uid = bundle.getString("uid");
        DebugLog.logDebug("KKPluginShareView",
                "======weibotest onComplete expires_in = " + expires + ", uid = " + uid);
        try {
            // expires_in must parse as an int. A missing or malformed value throws here and is
            // printed, and the handler is still signalled below.
            CommonSetting.getInstance().setWeiboInfo(uid, token, Integer.valueOf(expires).intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.handler.sendEmptyMessage(2);
    }

    @Override
    public final void a(i exception) {
        CommonUtil.showToast(view.context, view.context.getString(StringIds.weibo_auth_failed));
    }

    @Override
    public final void a(h error) {
        CommonUtil.showToast(view.context, view.context.getString(StringIds.weibo_auth_failed));
    }
}
