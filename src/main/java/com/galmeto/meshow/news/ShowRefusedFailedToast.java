/*
 * Runnable that, when run, shows a toast on the given NewsGroupNotify activity with the
 * kk_refused_failed string text.
 */
package com.galmeto.meshow.news;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

final class ShowRefusedFailedToast implements Runnable {
    final NewsGroupNotify activity;

    ShowRefusedFailedToast(NewsGroupNotify activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CommonUtil.showToast(activity, activity.getString(R.string.kk_refused_failed));
    }
}
