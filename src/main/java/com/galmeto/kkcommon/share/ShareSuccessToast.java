/*
 * A Runnable that ShareCallback posts when the share reports an exception. On the UI thread it
 * shows the share-failed toast and dismisses the progress dialog if it is showing.
 */
package com.galmeto.kkcommon.share;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;

final class ShareSuccessToast implements Runnable {

    final ShareCallback callback;

    ShareSuccessToast(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        CommonUtil.showToastResId(callback.activity, ResourceIds.StringIds.share_failed);
        if (callback.activity.progressDialog != null && callback.activity.progressDialog.isShowing()) {
            callback.activity.progressDialog.dismiss();
        }
    }
}
