package com.galmeto.meshow.room.chat;

import android.widget.AbsListView;

final class ChatListScrollListener implements AbsListView.OnScrollListener {

	final ChatMessageList host;

	ChatListScrollListener(ChatMessageList host) {
		this.host = host;
	}

	@Override
	public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
		// Records the first visible position. Every scroll callback queues another hide two
		// seconds out.
		host.scrollPosition = i;
		host.touchListener.tipHandler.sendEmptyMessageDelayed(2, 2000);
	}

	@Override
	public final void onScrollStateChanged(AbsListView absListView, int i) {

	}
}
