/*
 * Handles MainActivity's delayed work: code 1 shows the info dialog, code 2 shows the password
 * popup, and code 3 polls the fast-live animation.
 */
package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class MainTimerHandler extends Handler {
	final MainActivity activity;

	MainTimerHandler(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// The info dialog appears only when no password popup exists and GameSettings wants
			// continuous login shown.
			if (activity.passwordPop == null && com.galmeto.game.GameSettings.getInstance().isNeedShowContinuousLogin()) {
				// msg.obj is cast without a check, so any sender of code 1 must put a
				// HashMap<String, String> there.
				activity.showInfoDialog(msg.arg1, (HashMap<String, String>) msg.obj, activity);
			}
			break;

		case 2:
			activity.showPasswordPop();
			break;
		case 3:
			// Until the current drawable is the last frame, code 3 is posted again on
			// fastLiveHandler after the first frame's duration. Once the last frame is reached,
			// startFastLiveAnim is called.
			if (activity.fastLiveAnim.getCurrent() != activity.fastLiveAnim.getFrame(activity.fastLiveAnim.getNumberOfFrames() - 1)) {
				activity.fastLiveHandler.sendEmptyMessageDelayed(3, activity.fastLiveAnim.getDuration(0));
			} else {
				activity.startFastLiveAnim();
			}
			break;
		default:
			break;
		}
	}
}
