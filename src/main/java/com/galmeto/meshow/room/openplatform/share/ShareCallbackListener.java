/*
 * Takes the outcome of a Weibo share request for ShareActivity. A failure posts ShareErrorRunnable
 * to the UI thread and leaves the pending count unchanged. A success posts ShareSuccessRunnable,
 * lowers the activity's pending-request count and finishes the activity once that count reaches
 * zero.
 */
package com.galmeto.meshow.room.openplatform.share;

import com.galmeto.kkcommon.util.DebugLog;

final class ShareCallbackListener implements com.weibo.sdk.android.net.e {

    final ShareActivity activity;

    ShareCallbackListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(com.weibo.sdk.android.i e) {
        DebugLog.logError(activity.TAG,
                "share WeiboException..." + e.toString());
        activity.runOnUiThread(new ShareErrorRunnable(this));
    }

    @Override
    public final void a(String response) {
        DebugLog.logInfo(activity.TAG, "share onComplete...");
        activity.runOnUiThread(new ShareSuccessRunnable(this));
        activity.pendingRequests--;
        if (activity.pendingRequests == 0)
            activity.finish();
    }
}
