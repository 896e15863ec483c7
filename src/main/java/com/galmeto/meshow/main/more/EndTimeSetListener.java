/*
 * Receives the end time chosen in a TimePickerDialog and copies hour and minute onto
 * NotifyTimeSetActivity. It then writes the time into the end-time label and saves the settings.
 */
package com.galmeto.meshow.main.more;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.galmeto.kkcommon.util.CommonUtil;

final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final NotifyTimeSetActivity activity;

	EndTimeSetListener(NotifyTimeSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
		activity.endHour = hourOfDay;
		activity.endMinute = minute;
		activity.endTimeText.setText(CommonUtil.formatTwoDigits(activity.endHour) + ":"
				+ CommonUtil.formatTwoDigits(activity.endMinute));
		// Saving runs on every pick, so the stored end time follows each change without a separate
		// save step.
		NotifyTimeSetActivity.saveTimeSettings(activity);
	}
}
