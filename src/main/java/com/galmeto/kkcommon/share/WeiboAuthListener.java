/*
 * Receives the Weibo login outcome started by ShareActivity's ShareHandler. The a(Bundle) path
 * stores uid, access token and expiry through CommonSetting, then calls WeiboShareHelper.share
 * with the saved context. The a() path only logs, and both exception paths log and show the
 * auth-failed toast. The constructor rejects a null context or helper.
 */
package com.galmeto.kkcommon.share;

import android.content.Context;
import android.os.Bundle;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

public class WeiboAuthListener implements com.weibo.sdk.android.f {
    private Context context;
    private WeiboShareHelper shareHelper;
    private static final String tag = WeiboAuthListener.class.getSimpleName();

    public WeiboAuthListener(Context context, WeiboShareHelper shareHelper) {
        if (context == null || shareHelper == null) {
            throw new NullPointerException("init fail.");
        }
        this.context = context;
        this.shareHelper = shareHelper;

    }

    @Override
    public void a(Bundle values) {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String uid = values.getString("uid");
        DebugLog.logDebug(tag, "======weibotest onComplete expires_in = "
                + expires_in + ", uid = " + uid);

        // Integer.valueOf throws NumberFormatException on a missing or non-numeric expires_in; the
        // catch lets share run even when the info was not stored.
        try {
            CommonSetting.getInstance().setWeiboInfo(uid, token,
                    Integer.valueOf(expires_in));
        }catch (Exception e){
            e.printStackTrace();
        }

        // This is always true, given the constructor check.
        if (shareHelper != null) {
            shareHelper.share(context);
        }
    }

    @Override
    public void a() {
        DebugLog.logInfo(tag, "Auth cancel");
    }

    @Override
    public void a(com.weibo.sdk.android.i e) {
        DebugLog.logError(tag, "WeiboDialogError=" + e.getMessage());
        CommonUtil.showToast(context, context.getString(ResourceIds.StringIds.weibo_auth_failed));
    }

    @Override
    public void a(com.weibo.sdk.android.h e) {
        DebugLog.logError(tag, "WeiboDialogError=" + e.getMessage());
        CommonUtil.showToast(context, context.getString(ResourceIds.StringIds.weibo_auth_failed));
    }
}
