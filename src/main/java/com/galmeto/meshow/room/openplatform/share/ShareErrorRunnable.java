/*
 * Runs on the UI thread after a failed Weibo share: it shows a failure toast and dismisses
 * ShareActivity's loading dialog if it is still showing, leaving the activity open.
 */
package com.galmeto.meshow.room.openplatform.share;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.ResourceIds;

final class ShareErrorRunnable implements Runnable {

    final ShareCallbackListener callback;

    ShareErrorRunnable(ShareCallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        CommonUtil.showToastResId(callback.activity, ResourceIds.StringIds.shareFailed);

        if (callback.activity.progressDialog != null
                && callback.activity.progressDialog.isShowing())
            callback.activity.progressDialog.dismiss();
    }
}
