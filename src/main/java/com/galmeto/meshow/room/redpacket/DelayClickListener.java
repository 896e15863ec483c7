package com.galmeto.meshow.room.redpacket;

import android.view.View;
import android.widget.NumberPicker;

import com.galmeto.meshow.R;

/**
 * Opens the picker on the delays, at the delay chosen so far (pickerIndex).
 */
final class DelayClickListener implements View.OnClickListener {
	final RedPacketSendActivity activity;

	DelayClickListener(RedPacketSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.timePicker = (NumberPicker) activity.findViewById(R.id.time_picker);
		PickerDoneClickListener.open(activity, activity.timePicker, activity.giftDelays[0], activity.pickerIndex);
	}
}
