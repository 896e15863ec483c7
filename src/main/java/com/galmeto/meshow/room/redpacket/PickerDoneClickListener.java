package com.galmeto.meshow.room.redpacket;

import android.view.View;
import android.widget.NumberPicker;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.meshow.R;

/**
 * The picker panel's done button: the gift or the delay picked goes into the form, and the panel
 * fades out.
 */
final class PickerDoneClickListener implements View.OnClickListener {
	final RedPacketSendActivity activity;

	PickerDoneClickListener(RedPacketSendActivity activity) {
		this.activity = activity;
	}

	/** Fades the panel in with only this picker shown, on these choices, at index. */
	static void open(RedPacketSendActivity activity, NumberPicker picker, String[] choices, int index) {
		View panel = activity.findViewById(R.id.picker_panel);
		for (int id : new int[] {R.id.gift_picker, R.id.time_picker}) {
			activity.findViewById(id).setVisibility(id == picker.getId() ? View.VISIBLE : View.GONE);
		}
		// the old choices go first: a shorter list than the shown one must not meet its maximum
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(choices.length - 1);
		picker.setDisplayedValues(choices);
		picker.setValue(index);
		activity.findViewById(R.id.picker_done).setOnClickListener(new PickerDoneClickListener(activity));
		panel.setVisibility(View.VISIBLE);
		panel.startAnimation(activity.fadeIn);
	}

	@Override
	public final void onClick(View v) {
		if (activity.giftPicker != null && activity.giftPicker.getVisibility() == View.VISIBLE) {
			activity.selectedGiftIndex = activity.giftPicker.getValue();
			synchronized (RedPacketSendActivity.dataLock) {
				activity.selectedGift = (Gift) RedPacketSendActivity.giftList.get(activity.selectedGiftIndex);
			}
			activity.giftSelectView.setText(activity.giftNames[0][activity.selectedGiftIndex]);
			RedPacketSendActivity.updateTotal(activity);
		} else {
			activity.pickerIndex = activity.timePicker.getValue();
			activity.delayTimeView.setText(activity.giftDelays[0][activity.pickerIndex]);
		}
		activity.findViewById(R.id.picker_panel).startAnimation(activity.fadeOut);
	}
}
