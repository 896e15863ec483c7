/*
 * Switches the chat list's transcript mode with the scroll state: 0 as soon as the user drags, and
 * 2 again one second after the list comes to rest.
 */
package com.galmeto.game.room.bang.vert;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {
    final ChatListAdapter owner;

    ScrollStateListener(ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                // The 1000 ms delay keeps the current mode for a second before mode 2 returns.
                owner.handler.postDelayed(
                        new ResumeTranscriptRunnable(this), 1000L);
                break;
            }
            // Flinging is not handled, so the mode stays 0 through a fling until the list is idle.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                owner.listView.setTranscriptMode(0);
                break;
            }
        }
    }
}
