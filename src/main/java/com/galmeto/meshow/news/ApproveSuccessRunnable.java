/*
 * Shows the group-approval success toast; as a Runnable it can be posted to run later.
 */
package com.galmeto.meshow.news;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

final class ApproveSuccessRunnable implements Runnable {
    final NewsGroupNotify activity;

    ApproveSuccessRunnable(NewsGroupNotify act) {
        activity = act;
    }

    @Override
    public final void run() {
        CommonUtil
                .showToast(activity, activity.getString(R.string.kk_group_approve_success));
    }
}
