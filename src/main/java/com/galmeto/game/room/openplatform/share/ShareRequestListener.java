/*
 * Receives the Weibo upload result and moves UI work onto the activity's UI thread: the exception
 * overload posts ShareFailureRunnable, while the String overload posts ShareSuccessRunnable and
 * decrements pendingCount, finishing the activity at zero.
 */
package com.galmeto.game.room.openplatform.share;

import com.galmeto.kkcommon.util.DebugLog;

final class ShareRequestListener implements com.weibo.sdk.android.net.e {
    final ShareActivity activity;

    ShareRequestListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(com.weibo.sdk.android.i e) {
        DebugLog.logError(activity.TAG, "share WeiboException..." + e.toString());
        activity.runOnUiThread(new ShareFailureRunnable(this));
    }

    @Override
    public final void a(String response) {
        DebugLog.logInfo(activity.TAG, "share onComplete...");
        activity.runOnUiThread(new ShareSuccessRunnable(this));
        if (--activity.pendingCount == 0)
            activity.finish();
    }
}
