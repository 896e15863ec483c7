/*
 * Receives pages of history entries as message 1, with the list in obj and the tab index in arg1,
 * and merges them into RoomMessageHistory's static list while holding its lock. Each page switches
 * the screen between its empty and list states, sorts everything in ascending order, recomputes
 * the time tags and sets the adapter count. The count gets one extra row when a full page suggests
 * more entries may follow.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.util.ChatEntryAscComparator;

import java.util.ArrayList;
import java.util.Collections;

final class MessageHistoryHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Holding lock stops the merge and sort from interleaving with other code that
                // synchronizes on the same object.
                synchronized (RoomMessageHistory.lock) {
                    if (msg.obj != null && msg.obj instanceof ArrayList) {
                        RoomMessageHistory.loadingMore = false;
                        int tab = msg.arg1;
                        DebugLog.logInfo(RoomMessageHistory.TAG, "tabIdx = "
                                + RoomMessageHistory.tabIndex + " tab = " + tab);
                        // A page for a tab other than the current one, or one that arrives after
                        // the screen was destroyed, is dropped after loadingMore is cleared.
                        if (RoomMessageHistory.tabIndex != tab || RoomMessageHistory.listView == null) {
                            break ;
                        }
                        ArrayList messages = (ArrayList) msg.obj;
                        int count = messages.size();
                        // Shows the empty state only when both this page and the list are empty;
                        // an empty page after earlier pages falls through and keeps the list
                        // shown.
                        if (count == 0 && RoomMessageHistory.messages.size() == 0) {
                            RoomMessageHistory.listView.setVisibility(View.GONE);
                            RoomMessageHistory.progressBar.setVisibility(View.GONE);
                            RoomMessageHistory.emptyText.setVisibility(View.VISIBLE);
                            RoomMessageHistory.emptyText.setText(R.string.kk_history_empty);
                            if (RoomMessageHistory.scrollButton != null) {
                                RoomMessageHistory.scrollButton.setVisibility(View.GONE);
                            }
                            break ;
                        }

                        RoomMessageHistory.listView.setVisibility(View.VISIBLE);
                        RoomMessageHistory.progressBar.setVisibility(View.GONE);
                        RoomMessageHistory.emptyText.setVisibility(View.GONE);
                        if (RoomMessageHistory.scrollButton != null) {
                            // The scroll button is made visible only on tab 1; on other tabs it
                            // keeps whatever visibility it had.
                            if (RoomMessageHistory.tabIndex == 1) {
                                RoomMessageHistory.scrollButton.setVisibility(View.VISIBLE);
                            }
                        }
                        RoomMessageHistory.messages.addAll(messages);
                        // 30 entries count as a full page. A shorter page sets itemCount to the
                        // list size, and a full page adds one row: 30 new entries on 0 give 31,
                        // and a page of 12 after 30 gives 42.
                        if (count < 30) {
                            RoomMessageHistory.itemCount = RoomMessageHistory.messages.size();
                        } else {
                            RoomMessageHistory.itemCount = RoomMessageHistory.messages.size() + 1;
                        }

                        // Sorting after the merge puts all pages in ascending order, and
                        // resetTimeTag then runs on the sorted list.
                        Collections.sort(RoomMessageHistory.messages, new ChatEntryAscComparator());
                        RoomMessageHistory.resetTimeTag(RoomMessageHistory.messages);

                        DebugLog.logInfo(RoomMessageHistory.TAG, "count = " + RoomMessageHistory.itemCount);
                        // Moves the selection to position count, the number of entries just added.
                        RoomMessageHistory.listView.setSelection(count);
                    }
                }
                break;
        }
    }
}
