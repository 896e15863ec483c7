/*
 * Opens the category screen for a tapped category pill, whose GiftCategory HotRoomAdapter stores
 * as the view's plain tag, then reports the click with the category id.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.main.game.GameCateActivity;

/**
 * Opens GameCateActivity when a game category pill is tapped. Reports analytics event.
 */
final class CateClickListener implements View.OnClickListener {

    private final HotRoomAdapter adapter;

    CateClickListener(HotRoomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // A view without a tag yields null, and the tap is then ignored: no launch and no report.
        GiftCategory category = (GiftCategory) view.getTag();
        if (category != null) {
            Intent intent = new Intent(adapter.context, GameCateActivity.class);
            intent.putExtra("title", category.getName());
            intent.putExtra("cateList", category);
            adapter.context.startActivity(intent);
            Context context = adapter.context;
            StatsEvents.reportPart(StatsEvents.pageCategory, StatsEvents.eventCategoryClick, category.getId());
        }
    }
}
