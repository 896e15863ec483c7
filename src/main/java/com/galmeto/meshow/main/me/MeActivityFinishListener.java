/*
 * Click listener that closes the MeActivity it holds; onCreate attaches it to the back button.
 */
package com.galmeto.meshow.main.me;

import android.view.View;

final class MeActivityFinishListener implements View.OnClickListener {
    final MeActivity activity;

    MeActivityFinishListener(MeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
