/*
 * Runs on the UI thread after a successful Weibo share. It shows a toast joining the success and
 * tip strings, dismisses the loading dialog if it is showing and hides the keyboard of the share
 * text field.
 */
package com.galmeto.meshow.room.openplatform.share;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.ResourceIds;

final class ShareSuccessRunnable implements Runnable {
    final ShareCallbackListener callback;
    ShareSuccessRunnable(ShareCallbackListener callback) {
        this.callback = callback;
    }

	@Override
    public final void run() {
        CommonUtil.showToast(callback.activity,
                        callback.activity.getString(ResourceIds.StringIds.shareSuccess)
                        + callback.activity.getString(ResourceIds.StringIds.shareSuccessTip));
        if (callback.activity.progressDialog != null
                && callback.activity.progressDialog.isShowing())
            callback.activity.progressDialog.dismiss();
        // contentEdit is nulled only in onDestroy, so this relies on the activity not yet being
        // destroyed.
        CommonUtil.hideKeyboard(callback.activity,callback.activity.contentEdit);
    }
}
