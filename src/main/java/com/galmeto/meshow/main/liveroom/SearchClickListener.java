package com.galmeto.meshow.main.liveroom;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    final RoomSearch search;

    SearchClickListener(RoomSearch search) {
        this.search = search;
    }

    public final void onClick(View view) {
        // Shows history through the handler queue, on the next loop turn rather than inside the
        // click.
        this.search.handler.sendEmptyMessageDelayed(5, 0);
    }
}
