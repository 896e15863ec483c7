package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.TextView;

/**
 * Click handler that resets the rank title. The arrow rotates from 0 to -180 degrees first, then
 * the rank type popup opens.
 */
final class RankTitleClickListener implements View.OnClickListener {
    final RankActivity rankActivity;
    final TextView textView;

    RankTitleClickListener(RankActivity activity, TextView textview) {
        rankActivity = activity;
        textView = textview;
    }

    @Override
    public void onClick(View view) {
        rankActivity.rotateTitleArrow(0f, -180f, true);
        rankActivity.showRankTypePopup(textView, view);
    }
}
