/*
 * Click listener that ignores clicks; StartLiveSettingActivity sets it on the start button.
 */
package com.galmeto.meshow.main.game;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
NoopClickListener(StartLiveSettingActivity activity) {
	this.activity = activity;
}

final StartLiveSettingActivity activity;
	
	public final void onClick(View view) {
		
	}
}
