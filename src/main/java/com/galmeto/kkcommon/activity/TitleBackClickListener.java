package com.galmeto.kkcommon.activity;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a screen's title bar (BaseActivity.initTitleBar): closes the screen.
 */
final class TitleBackClickListener implements View.OnClickListener {
    final Activity activity;

    TitleBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
