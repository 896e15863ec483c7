/*
 * Click handler that opens AreaSelectActivity from the given SectionActivity with an explicit
 * intent that carries no extras.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.content.Intent;
import android.view.View;

final class AreaSelectClickListener implements View.OnClickListener {
    final SectionActivity activity;

    AreaSelectClickListener(SectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, AreaSelectActivity.class);
        activity.startActivity(intent);
    }
}
