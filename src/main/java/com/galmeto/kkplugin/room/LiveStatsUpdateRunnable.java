/*
 * Fills the live-finish screen with the session's duration and four counts from a
 * RoomLiveStatsParser. The duration is shown in seconds, in minutes, or in hours plus minutes,
 * depending on its length.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.parser.RoomLiveStatsParser;

final class LiveStatsUpdateRunnable implements Runnable {
    final LiveFinishActivity activity;
    final long seconds;
    final RoomLiveStatsParser stats;

    LiveStatsUpdateRunnable(LiveFinishActivity activity, long seconds, RoomLiveStatsParser stats) {
        this.activity = activity;
        this.seconds = seconds;
        this.stats = stats;
    }

    @Override
    public final void run() {
        if (seconds < 60L) {
            activity.durationText.setText("" + seconds);
            activity.fansText.setText(activity.getResources().getString(StringIds.unit_second));
        } else if (seconds < 3600L) {
            activity.durationText.setText("" + (seconds / 60L));
            activity.fansText.setText(activity.getResources().getString(StringIds.unit_minute));
        } else {
            // Example: 3725 seconds gives hours 1 and minutes 62 % 60 = 2, and the leftover 5
            // seconds are dropped. Only this branch makes the hour pair of views visible.
            int minutes = (int) ((seconds / 60L) % 60L);
            int hours = (int) (seconds / 3600L);
            activity.coinsText.setText("" + hours);
            activity.giftText.setText(activity.getResources().getString(StringIds.unit_hour));
            activity.coinsText.setVisibility(View.VISIBLE);
            activity.giftText.setVisibility(View.VISIBLE);
            activity.durationText.setText("" + minutes);
            activity.fansText.setText(activity.getResources().getString(StringIds.unit_minute));
        }

        // Each count goes into the view named here as it stands, for example the gift total into
        // likesText.
        activity.viewersText.setText("" + stats.getAudienceCount());
        activity.likesText.setText("" + stats.getGiftTotal());
        activity.levelText.setText("" + stats.getShareCount());
        activity.rankCountText.setText("" + stats.getGiftCount());
    }
}
