/*
 * Replays a tapped history entry. It saves the entry to history again, puts it in the search box
 * with the cursor at the end, and runs the search.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;
import android.widget.AdapterView;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final RoomSearch search;

    SearchItemClickListener(RoomSearch search) {
        this.search = search;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        String str = this.search.historyAdapter.getHistory(i);
        this.search.historyAdapter.saveHistory(str);
        if (str != null) {
            this.search.searchEdit.setText(str);
            this.search.searchEdit.setSelection(str.length());
            this.search.onSearch(this.search.searchEdit);
        }
    }
}
