/*
 * Forwards a click on another view to the activity's news level spinner, so tapping that view
 * opens the spinner's choices.
 */
package com.galmeto.meshow.main.me;

import android.view.View;

final class LiveSettingPerformClickListener implements View.OnClickListener {
    final LiveSettingActivity activity;

    LiveSettingPerformClickListener(LiveSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.newsLevelSpinner.performClick();
    }
}
