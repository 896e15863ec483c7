/*
 * Closes the news notification screen on tap, reporting the back event to the stats page before
 * finishing the activity.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;

final class CloseClickListener implements View.OnClickListener {
    final NewsNotification activity;

    CloseClickListener(NewsNotification act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        StatsEvents.reportPage(StatsEvents.PAGE_NEWS_NOTIFICATION, StatsEvents.EVENT_BACK);
        activity.finish();
    }
}
