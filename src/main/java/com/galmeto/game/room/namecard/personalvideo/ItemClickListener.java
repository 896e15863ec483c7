/*
 * Forwards list item clicks to the adapter's node listener, such as AdapterListener, after casting
 * the item at the clicked position to WorksNode; with no listener set, a click is only logged.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.util.DebugLog;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final VideoNodeAdapter adapter;

    ItemClickListener(VideoNodeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DebugLog.logVerbose("GameVideoAdapter", "mListView onItemClick ");
        if (adapter.listener != null) adapter.listener.onNodeClick(((WorksNode) adapter.getItem(position)));
    }
}
