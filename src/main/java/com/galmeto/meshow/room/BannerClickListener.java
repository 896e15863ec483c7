/*
 * Opens the banner's activity page in ActionWebview when the slide panel is tapped, and reports
 * the visit to StatisticsReporter; nothing happens while BannerCard.url is empty.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.ActionWebview;

/**
 * Banner点击进入活动
 */
final class BannerClickListener implements View.OnClickListener {
    final BannerCard card;

    BannerClickListener(BannerCard owner) {
        this.card = owner;
    }

    @Override
    public final void onClick(View v) {
        // url comes from the last banner reply, so a tap before any reply does nothing.
        if (!TextUtils.isEmpty(card.url)) {
            Intent activityIntent = new Intent(card.context, ActionWebview.class);
            // The extras "ActionWebview.url" and "ActionWebview.title" carry the page address and
            // a fixed title string.
            activityIntent.putExtra("ActionWebview.url",
                    card.url);
            activityIntent.putExtra("ActionWebview.title",
                    card.context.getString(R.string.kk_gift_activity));
            card.context.startActivity(activityIntent);

            Context context = card.context;
            StatisticsReporter.insertActpyRemark(StatisticsReporter.CODE_9,
                    StatisticsReporter.CODE_2293,
                    0,
                    card.url);
        }
    }
}
