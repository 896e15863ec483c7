/*
 * Turns a tap on an activity banner into an analytics report and a launch of ActionWebview. All
 * activity data is read from tags on the tapped view: the binding code must store an Integer under
 * tag_type and Strings under tag_avatar, tag_url and tag_email, or the casts throw
 * ClassCastException.
 */
package com.galmeto.meshow.main.liveroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.main.ActionWebview;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.StatsEvents;

/**
 * Handles clicks on activity banner cards in the studio room list.
 * Reports analytics, then launches ActionWebview for the activity URL.
 */
final class ActivityBannerClickListener implements View.OnClickListener {

    /**
     * The adapter supplies only its context, which is both the Intent's source and the object that
     * starts the activity.
     */
    private final StudioRoomAdapter adapter;

    ActivityBannerClickListener(StudioRoomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Report the click for analytics
        Context context = adapter.context;
        StatsEvents.reportActivityPoint(StatsEvents.pageLiveRoom, StatsEvents.eventActivityClick,
                (Integer) view.getTag(ResourceIds.StringRes.tag_type));
        // Open the activity web view
        Intent intent = new Intent(adapter.context, ActionWebview.class);
        // The URL extra comes from the tag_avatar tag, the small thumb from tag_url and the
        // content from tag_email, so the binding code must use these same keys.
        intent.putExtra("ActionWebview.url",
                (String) view.getTag(ResourceIds.StringRes.tag_avatar));
        intent.putExtra("small_thumb",
                (String) view.getTag(ResourceIds.StringRes.tag_url));
        intent.putExtra("com.galmeto.game.main.ActionWebview.content",
                (String) view.getTag(ResourceIds.StringRes.tag_email));
        intent.putExtra("ActionWebview.title",
                ResourceHelper.getString(R.string.activity_notify));
        adapter.context.startActivity(intent);
        // The slide-in transition needs an Activity; with any other context the web view still
        // opens, with the default animation.
        if ((adapter.context instanceof Activity)) {
            ((Activity) adapter.context).overridePendingTransition(
                    R.anim.kk_in_from_right, R.anim.kk_stay_here);
        }
    }
}
