/*
 * Receives the start time chosen in a TimePickerDialog and copies hour and minute onto
 * NotifyTimeSetActivity. It then writes the time into the start-time label and saves the settings.
 */
package com.galmeto.meshow.main.more;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.galmeto.kkcommon.util.CommonUtil;

final class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final NotifyTimeSetActivity activity;

	StartTimeSetListener(NotifyTimeSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
		activity.startHour = hourOfDay;
		activity.startMinute = minute;
		activity.startTimeText.setText(CommonUtil.formatTwoDigits(activity.startHour) + ":"
				+ CommonUtil.formatTwoDigits(activity.startMinute));
		// Saving runs on every pick, so the stored start time follows each change without a
		// separate save step.
		NotifyTimeSetActivity.saveTimeSettings(activity);
	}
}
