package com.galmeto.meshow.main.meshow;

import android.view.View;

/**
 * Forwards the position fixed at construction to StarLevelActivity.access$3400 through the
 * handler's activity.
 */
final class StarLevelTabClickListener implements View.OnClickListener {
    final StarLevelHandler adapter;
    final int              position;

    StarLevelTabClickListener(StarLevelHandler adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void onClick(View v) {

        StarLevelActivity.access$3400(adapter.activity, position);
    }
}
