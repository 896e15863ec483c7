/*
 * Runnable that, when run, shows a toast on the given NewsGroupNotify activity with the kk_ignored
 * string text.
 */
package com.galmeto.meshow.news;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

final class ShowIgnoredToast implements Runnable {
    final NewsGroupNotify activity;

    ShowIgnoredToast(NewsGroupNotify activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CommonUtil.showToast(activity, activity.getString(R.string.kk_ignored));
    }
}
