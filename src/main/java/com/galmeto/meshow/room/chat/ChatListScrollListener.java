/*
 * Scroll listener for the chat list that stores the first visible row in the list's scrollPosition
 * and, on each scroll callback, queues a tip-hide request two seconds later.
 */
package com.galmeto.meshow.room.chat;

import android.widget.AbsListView;

final class ChatListScrollListener implements AbsListView.OnScrollListener {

	final ChatMessageList host;

	ChatListScrollListener(ChatMessageList host) {
		this.host = host;
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		host.scrollPosition = firstVisibleItem;
		// Message 2 is the hide request handled by TipHandler.
		host.touchListener.tipHandler.sendEmptyMessageDelayed(2, 2000);
	}

	@Override
	public final void onScrollStateChanged(AbsListView absListView, int scrollState) {

	}
}
