package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.TextView;

final class RankTitleArrowClickListener implements View.OnClickListener {
    final RankActivity rankActivity;
    final TextView textView;

    RankTitleArrowClickListener(RankActivity activity, TextView textview) {
        rankActivity = activity;
        textView = textview;
    }

    @Override
    public void onClick(View view) {
        // Same steps as RankTitleClickListener: the arrow rotates from 0 to -180, then the rank
        // type popup opens under this view.
        rankActivity.rotateTitleArrow(0f, -180f, true);
        rankActivity.showRankTypePopup(textView, view);
    }
}
