/*
 * UI-thread success step for a Weibo share: toasts share_success joined with its suffix, dismisses
 * the loading dialog if showing, and hides the keyboard for the share text field. Whether the
 * activity then finishes is decided by ShareRequestListener.
 */
package com.galmeto.game.room.openplatform.share;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;

final class ShareSuccessRunnable implements Runnable {
    final ShareRequestListener listener;

    ShareSuccessRunnable(ShareRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        CommonUtil.showToast(listener.activity, listener.activity.getString(ResourceIds.StringRes.share_success)
                + listener.activity.getString(ResourceIds.StringRes.share_success_suffix));
        if (listener.activity.loadingDialog != null && listener.activity.loadingDialog.isShowing())
            listener.activity.loadingDialog.dismiss();
        CommonUtil.hideKeyboard(listener.activity, listener.activity.shareText);
    }
}
