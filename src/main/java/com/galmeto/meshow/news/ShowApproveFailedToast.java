/*
 * Runnable that, when run, shows a toast on the given NewsGroupNotify activity with the
 * kk_group_approve_failed string text.
 */
package com.galmeto.meshow.news;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

final class ShowApproveFailedToast implements Runnable {
    final NewsGroupNotify activity;

    ShowApproveFailedToast(NewsGroupNotify activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CommonUtil.showToast(activity, activity.getString(R.string.kk_group_approve_failed));
    }
}
