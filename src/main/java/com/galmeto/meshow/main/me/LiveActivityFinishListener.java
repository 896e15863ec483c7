/*
 * Click listener that closes the LiveActivity it holds, for use on a back or close button.
 */
package com.galmeto.meshow.main.me;

import android.view.View;

final class LiveActivityFinishListener implements View.OnClickListener {
    final LiveActivity activity;

    LiveActivityFinishListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
