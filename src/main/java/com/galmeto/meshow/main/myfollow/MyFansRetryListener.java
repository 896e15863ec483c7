/*
 * Retry button for the load-failed view: asks the activity's adapter for page 1 again and puts the
 * progress bar back into its loading state.
 */
package com.galmeto.meshow.main.myfollow;

import android.view.View;

final class MyFansRetryListener implements View.OnClickListener {

    final MyFansHandler fansHandler;

    MyFansRetryListener(MyFansHandler fansHandler) {
        this.fansHandler = fansHandler;
    }

    @Override
    public final void onClick(View v) {
        if (fansHandler.activity.roomAdapter != null) {
            fansHandler.activity.roomAdapter.reloadFollows(1);
        }
        // The progress is shown even when the adapter is null, since that check guards only the
        // reload.
        fansHandler.activity.loadingProgress.showLoading();
    }

}
