package com.galmeto.kkplugin.room;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
    final ChatRoom room;

    NoopClickListener(ChatRoom room) {
        this.room = room;
    }

    /**
     * Clicks are accepted and ignored.
     */
    @Override
    public final void onClick(View view) {
    }
}
