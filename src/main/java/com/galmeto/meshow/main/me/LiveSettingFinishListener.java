/*
 * Click listener that closes the LiveSettingActivity it holds, for use on a back or close button.
 */
package com.galmeto.meshow.main.me;

import android.view.View;

final class LiveSettingFinishListener implements View.OnClickListener {
    final LiveSettingActivity activity;

    LiveSettingFinishListener(LiveSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
