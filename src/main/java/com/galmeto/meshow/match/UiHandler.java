package com.galmeto.meshow.match;

import android.os.Handler;
import android.os.Message;

import com.galmeto.game.R;

import java.util.ArrayList;

/**
 * The match list's replies on the UI thread: 22 brings a page of matches (obj) with the total
 * (arg2), 23 a failure.
 */
final class UiHandler extends Handler {
	private final ActivityMatch activity;

	UiHandler(ActivityMatch activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 22:
			activity.adapter.setData((ArrayList) msg.obj);
			if (activity.adapter.getCount() > 0) {
				activity.progressBar.hideAll();
			} else {
				activity.showLoadingMessage(R.string.meshowrest_match_none);
			}
			break;
		case 23:
			activity.showLoadingMessage(R.string.kk_load_failed);
			break;
		default:
			break;
		}
	}
}
