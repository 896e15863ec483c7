/*
 * Hides the keyboard for contentEdit and sends message 1 to the activity's handler, the same
 * message onGlobalLayout sends once the keyboard is gone.
 */
package com.galmeto.meshow.main.game;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class HideKeyboardListener implements View.OnClickListener {
	final StartLiveSettingActivity activity; 
	
	HideKeyboardListener(StartLiveSettingActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View view) {
		CommonUtil.hideKeyboard(activity, activity.contentEdit);
		activity.handler.sendEmptyMessage(1);
	}
}
