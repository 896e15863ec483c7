/*
 * A Runnable that ShareCallback posts after a completed share. On the UI thread it shows the
 * share-success text joined with its hint, dismisses the progress dialog if it is showing, and
 * hides the keyboard.
 */
package com.galmeto.kkcommon.share;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;

final class ShareFailureToast implements Runnable {

    final ShareCallback callback;

    ShareFailureToast(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        CommonUtil.showToast(callback.activity, callback.activity.getString(ResourceIds.StringIds.share_success)
                + callback.activity.getString(ResourceIds.StringIds.share_success_hint));
        if (callback.activity.progressDialog != null && callback.activity.progressDialog.isShowing()) {
            callback.activity.progressDialog.dismiss();
        }
        CommonUtil.hideKeyboard(callback.activity, callback.activity.contentEdit);
    }
}
