/*
 * Runs on the UI thread after a failed Weibo share: toasts share_failed and dismisses the loading
 * dialog if showing. pendingCount is left alone, so the activity stays open.
 */
package com.galmeto.game.room.openplatform.share;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;

final class ShareFailureRunnable implements Runnable {
    final ShareRequestListener listener;

    ShareFailureRunnable(ShareRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        CommonUtil.showToastResId(listener.activity, ResourceIds.StringRes.share_failed);
        if (listener.activity.loadingDialog != null && listener.activity.loadingDialog.isShowing())
        listener.activity.loadingDialog.dismiss();
    }
}
