package com.galmeto.meshow.room.UI.base;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.meshow.room.RoomMessageHistory;

final class HistoryClickListener implements View.OnClickListener {
	final AbstractRoomFragment owner;

	HistoryClickListener(AbstractRoomFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		// Opens history at tab 0, starting at the oldest shown message's time if there is one.
		// Request code 3 tags the result, and the history tip is then hidden.
		Intent intent = new Intent(owner.getRoomActivity(), RoomMessageHistory.class);
		RoomMessageHistory.setMessageListener(owner.mRoomBase);
		intent.putExtra("tab", 0);
		ChatItemListener firstItem = owner.mPubProcesser.getFirstMessage();
		if (firstItem != null) {
			intent.putExtra("start", firstItem.getDuration());
		}
		owner.startActivityForResult(intent, 3);
		owner.mPubProcesser.getRoomChatView().hideTip(8);
	}
}
