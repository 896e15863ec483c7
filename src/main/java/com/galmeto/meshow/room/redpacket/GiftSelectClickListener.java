package com.galmeto.meshow.room.redpacket;

import android.view.View;
import android.widget.NumberPicker;

import com.galmeto.meshow.R;

/**
 * Opens the picker on the room's red packet gifts, at the gift chosen so far. Nothing opens before
 * the gift list has come.
 */
final class GiftSelectClickListener implements View.OnClickListener {
	final RedPacketSendActivity activity;

	GiftSelectClickListener(RedPacketSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.giftNames.length == 0) {
			return;
		}
		activity.giftPicker = (NumberPicker) activity.findViewById(R.id.gift_picker);
		PickerDoneClickListener.open(activity, activity.giftPicker, activity.giftNames[0], activity.selectedGiftIndex);
	}
}
