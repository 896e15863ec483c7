/*
 * Calls toggleActorAlert on NotifySettingActivity each time the actor-alert switch changes. The
 * isChecked value is not passed on.
 */
package com.galmeto.meshow.main.more;

import android.widget.CompoundButton;

final class NotifyActorAlertCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final NotifySettingActivity activity;

	NotifyActorAlertCheckedListener(NotifySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.toggleActorAlert();
	}
}
