/*
 * Forwards taps on ImageIndicatorView items to StudioRoomAdapter's clickListener. The listener is
 * read at click time, so one set later still receives taps; with none set, the tap is dropped.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.game.room.widget.ImageIndicatorView;

/**
 * ImageIndicatorView item click → forwards to the adapter's poster click listener.
 */
final class IndicatorClickListener implements ImageIndicatorView.ItemClickListener {

    private final StudioRoomAdapter adapter;

    IndicatorClickListener(StudioRoomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(View view) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onClick(view);
        }
    }
}
