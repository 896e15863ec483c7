/*
 * Click listener that finishes the NewsGroupNotify activity it was built with, whatever view was
 * clicked.
 */
package com.galmeto.meshow.news;

import android.view.View;

final class ActivityFinishClickListener implements View.OnClickListener {
    final NewsGroupNotify activity;

    ActivityFinishClickListener(NewsGroupNotify activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
