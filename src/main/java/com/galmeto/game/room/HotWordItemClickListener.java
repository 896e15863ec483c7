/*
 * Handles taps on hot-word list rows. When no keyboard listener is set or its check passes, the
 * word at the tapped position goes to the word listener and a stats event is reported.
 */
package com.galmeto.game.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.util.StatsEvents;

final class HotWordItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final HotWordsPanel room;

    HotWordItemClickListener(HotWordsPanel room) {
        this.room = room;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        if (room.keyboardListener == null || room.keyboardListener.check()) {
            String text = room.wordAdapter.getWord(position);
            // An empty word or a missing word listener sends nothing and skips the stats report.
            if (!TextUtils.isEmpty(text) && room.wordListener != null) {
                room.wordListener.onWordSelected(text);
                StatsEvents.reportPage(StatsEvents.eventCode8, StatsEvents.eventCode2230);
            }
        }
    }
}
