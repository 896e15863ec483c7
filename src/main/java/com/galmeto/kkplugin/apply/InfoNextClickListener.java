package com.galmeto.kkplugin.apply;

import android.view.View;

/**
 * The details' check: next.
 */
final class InfoNextClickListener implements View.OnClickListener {
    final ApplyInfoSureActivity activity;

    InfoNextClickListener(ApplyInfoSureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.next();
    }
}
