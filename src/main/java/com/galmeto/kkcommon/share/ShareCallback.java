/*
 * Receives the Weibo share result for ShareActivity. The a(String) path queues a CheckShareRequest
 * for the target id and posts ShareFailureToast, which shows the success text, to the UI thread.
 * It then decrements pendingCount and finishes the activity at 0. The a(i) path logs the exception
 * and posts ShareSuccessToast, which shows the failure toast.
 */
package com.galmeto.kkcommon.share;

import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.net.request.CheckShareRequest;
import com.galmeto.kkcommon.util.DebugLog;

final class ShareCallback implements com.weibo.sdk.android.net.e {

    final ShareActivity activity;

    ShareCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(com.weibo.sdk.android.i en) {
        DebugLog.logError(activity.tag,"share WeiboException..." + en.toString());
        activity.runOnUiThread(new ShareSuccessToast(this));
    }

    @Override
    public final void a(String response) {
        DebugLog.logInfo(activity.tag, "share onComplete...");
        TaskManager.getInstance().addTask(new CheckShareRequest(new ShareSaveCallback(this),
                activity.shareData.getTargetId(), "weibo", System.currentTimeMillis()));
        activity.runOnUiThread(new ShareFailureToast(this));
        --activity.pendingCount;
        if (activity.pendingCount == 0) activity.finish();
    }

}
