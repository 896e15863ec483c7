/*
 * Takes the outcome of the Weibo authorization started by ShareActivity's handler. The method
 * taking a Bundle reads access_token, expires_in and uid, saves them through AppState, then calls
 * startShare on the held WeiboShareInfo, even when saving threw. The two error methods log the
 * error and toast a bind-failure message; the no-argument method only logs.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.content.Context;
import android.os.Bundle;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;

public class WeiboAuthListener implements com.weibo.sdk.android.f {

    private static final String TAG = WeiboAuthListener.class.getSimpleName();

    private WeiboShareInfo shareInfo;

    private Context context;

    public WeiboAuthListener(Context context, WeiboShareInfo weiboShareInfo) {
        // Both arguments are required, and a null fails right away rather than at callback time.
        if (null == context || null == weiboShareInfo) {
            throw new NullPointerException("init fail.");
        }
        this.context = context;
        this.shareInfo = weiboShareInfo;
    }

    @Override
    public final void a(Bundle values) {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String uid = values.getString("uid");
        try {
            // Integer.valueOf throws on a missing or non-numeric expires_in; for example, a null
            // value is caught here, the token is not saved and the share still starts.
            AppState.getInstance().saveSinaToken(uid, token, Integer.valueOf(expires_in));
        
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareInfo.startShare(context);
    }

    @Override
    public final void a(com.weibo.sdk.android.h e) {
        DebugLog.logError(TAG, "WeiboDialogError=" + e.getMessage());
        CommonUtil.showToast(context, context
                .getString(ResourceIds.StringIds.weiboBindFailed));

    }

    @Override
    public final void a(com.weibo.sdk.android.i e) {
        DebugLog.logError(TAG, "WeiboDialogError=" + e.getMessage());
        CommonUtil.showToast(context, context
                .getString(ResourceIds.StringIds.weiboBindFailed));

    }

    @Override
    public final void a() {

        DebugLog.logInfo(TAG, "Auth cancel");
    }

}
