package com.galmeto.kkplugin.apply;

import android.view.View;

/**
 * After an answer that named a family (ApplyStatus.familyInfo): the application is sent again.
 */
final class ApplyRetryClickListener implements View.OnClickListener {
    final ApplyPassActivity activity;

    ApplyRetryClickListener(ApplyPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.submitApply(0);
    }
}
