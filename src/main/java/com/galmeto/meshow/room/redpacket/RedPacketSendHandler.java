package com.galmeto.meshow.room.redpacket;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.meshow.R;

/**
 * Runs on the main thread: 1 the room's gift list has come (setGiftList), 2 it did not come in
 * time (loadGifts).
 */
final class RedPacketSendHandler extends Handler {
	final RedPacketSendActivity activity;

	RedPacketSendHandler(RedPacketSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			removeMessages(2);
			activity.buildGiftNames();
			RedPacketSendActivity.updateTotal(activity);
			break;

		case 2:
			activity.findViewById(R.id.loading_progress).setVisibility(View.GONE);
			activity.giftSelectView.setText(R.string.redpacket_gift_list_failed);
			break;
		}
	}
}
