package com.galmeto.meshow.room.redpacket;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A count of the form changed: the total and the send button follow it.
 */
class PacketNumWatcher implements TextWatcher {
	final RedPacketSendActivity activity;

	PacketNumWatcher(RedPacketSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		RedPacketSendActivity.updateTotal(activity);
	}
}
