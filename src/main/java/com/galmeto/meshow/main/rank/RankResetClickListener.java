package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.TextView;

/**
 * Click handler that resets the rank title. The arrow rotates from 0 to -180 degrees first, then
 * the tab selection updates.
 */
final class RankResetClickListener implements View.OnClickListener {
    final RankActivity rankActivity;
    final TextView textView;

    RankResetClickListener(RankActivity activity, TextView textview) {
        rankActivity = activity;
        textView = textview;
    }

    @Override
    public void onClick(View view) {
        RankActivity.rotateTitleArrow(rankActivity, 0f, -180f, true);
        RankActivity.updateTabSelection(rankActivity, textView, view);
    }
}
