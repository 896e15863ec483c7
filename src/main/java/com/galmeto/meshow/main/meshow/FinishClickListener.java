/*
 * Click handler that closes the StarLevelActivity given at construction by calling its finish on
 * each click.
 */
package com.galmeto.meshow.main.meshow;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final StarLevelActivity activity;

    FinishClickListener(StarLevelActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
