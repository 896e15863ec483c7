/*
 * Opens a banner's activity page in ActionWebview. The URL, thumbnail and content come from tags
 * stored on the tapped view under resource-id keys. The banner type tag is reported to stats
 * first.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.main.ActionWebview;
import com.galmeto.kkcommon.util.StatsEvents;

// activity 点击事件
final class LiveRoomListBannerClickListener implements View.OnClickListener {
    final LiveRoomListFragment owner;

    LiveRoomListBannerClickListener(LiveRoomListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The type tag is cast to Integer and the other tags to String; a tag of another type
        // throws ClassCastException, and a missing string tag just yields a null extra.
        StatsEvents.reportActivityPoint(StatsEvents.eventCode1, StatsEvents.eventCode2206, (Integer) v
                .getTag(ResourceIds.StringRes.tag_type));

        Intent intent = new Intent(owner.hostActivity, ActionWebview.class);
        // url
        intent.putExtra("ActionWebview.url", (String) v.getTag(ResourceIds.StringRes.tag_avatar));
        // 活动图片
        intent.putExtra("small_thumb", (String) v.getTag(ResourceIds.StringRes.tag_url));
        intent.putExtra("com.galmeto.game.main.ActionWebview.content", (String) v.getTag(ResourceIds.StringRes.tag_email));
        intent.putExtra("ActionWebview.title", owner.getString(R.string.activity_notify));

        owner.startActivity(intent);
        owner.hostActivity.overridePendingTransition(R.anim.kk_in_from_right, R.anim.kk_stay_here);
    }
}
