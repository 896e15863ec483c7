/*
 * Passes the clicked view's tag text, which is the nickname SongAdapter set, to the adapter's song
 * listener.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class SongTagClickListener implements View.OnClickListener {
    final SongAdapter adapter;

    SongTagClickListener(SongAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.listener.onSongSelected(v.getTag().toString());
    }
}
