package com.galmeto.meshow.main.liveroom;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    final RoomSearch search;

    SearchClickListener(RoomSearch search) {
        this.search = search;
    }

    public final void onClick(View view) {
        // Runs the search for the text in the search box.
        this.search.onSearch(view);
    }
}
