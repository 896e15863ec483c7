package com.galmeto.meshow.room.redpacket;

import android.view.View;

/**
 * The title's back button closes the form; nothing is sent.
 */
final class RedPacketSendBackClickListener implements View.OnClickListener {
	final RedPacketSendActivity activity;

	RedPacketSendBackClickListener(RedPacketSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
