/*
 * Runs StartLiveSettingActivity UI steps on the given looper, selected by message code. Code 1
 * resets the top margin and hides the keyboard helper. Code 2 offsets the layout by the poster's
 * screen position and shows the helper. Code 3 uploads a poster path.
 */
package com.galmeto.meshow.main.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galmeto.kkcommon.StoragePaths;

final class StartLiveSettingHandler extends Handler {
	
	final StartLiveSettingActivity activity;
	
	StartLiveSettingHandler(StartLiveSettingActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		
		// 隐藏键盘
		case 1:
			// Nothing happens when the keyboard helper is not shown.
			if (activity.keyboardHelper.isShown()) {
				activity.setTopMargin(0);
				activity.keyboardHelper.hide();
			}
			break;
		
		// 显示键盘
		case 2:
			int[] location = {0, 0};
			activity.poster.getLocationOnScreen(location);
			// Example: with the poster at screen y 500 and a 60 px status bar, the top margin
			// becomes -440.
			activity.setTopMargin(0 - location[1] + StoragePaths.statusBarHeight);
			activity.keyboardHelper.show();
			break;
		
		// 上传海报
		case 3:
			// msg.obj is the picked image's path (a String).
			activity.uploadPoster((String) msg.obj);
			break;
		
		default:
			break;
		
		}
	}

}
