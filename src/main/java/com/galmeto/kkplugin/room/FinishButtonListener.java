/*
 * Click listener that finishes the LiveFinishActivity it was built with and does nothing else.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

final class FinishButtonListener implements View.OnClickListener {
    final LiveFinishActivity activity;

    FinishButtonListener(LiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
