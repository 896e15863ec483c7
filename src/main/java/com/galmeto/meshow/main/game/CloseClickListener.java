/*
 * Click listener that closes the live-setup screen by finishing the StartLiveSettingActivity it
 * was built with.
 */
package com.galmeto.meshow.main.game;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
final StartLiveSettingActivity activity;
CloseClickListener(StartLiveSettingActivity activity) {
	this.activity = activity;
}
public final void onClick(View view) {
	activity.finish();
}
}
