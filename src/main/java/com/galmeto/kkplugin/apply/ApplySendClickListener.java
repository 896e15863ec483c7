package com.galmeto.kkplugin.apply;

import android.view.View;

/**
 * The ID card screens' last page, before sending: sends the application, with no family.
 */
final class ApplySendClickListener implements View.OnClickListener {
    final ApplyPassActivity activity;

    ApplySendClickListener(ApplyPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.submitApply(0);
    }
}
