package com.galmeto.kkplugin.apply;

import android.view.View;

/**
 * The application is through (status 11222): the page closes.
 */
final class ApplyOkClickListener implements View.OnClickListener {
    final ApplyPassActivity activity;

    ApplyOkClickListener(ApplyPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
