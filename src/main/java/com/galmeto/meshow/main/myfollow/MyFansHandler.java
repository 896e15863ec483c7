/*
 * Turns MyFansActivity's message codes into view states: 1 shows the progress bar, 2 shows the
 * list and stops the progress, 3 shows a failure text with a retry button. It overrides
 * dispatchMessage, so queued messages and direct dispatchMessage calls both go through the same
 * switch. It reads the activity's package-private views directly, so it expects them to be
 * non-null.
 */
package com.galmeto.meshow.main.myfollow;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class MyFansHandler extends Handler {

	final MyFansActivity activity;

	MyFansHandler(MyFansActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 2: {
            // loaded favorite room list
            if (msg.arg2 == 1) {
                activity.listView.setVisibility(View.VISIBLE);
                activity.loadingProgress.stopLoading();
            }
			break;
		}
		case 1: {
            // loading favorite room list
		    if (msg.arg2 == 2) {
		        break;
		    }
			activity.listView.setVisibility(View.GONE);
			activity.noneView.setVisibility(View.GONE);
			activity.noneText.setVisibility(View.GONE);
			activity.loadingProgress.showLoading();
            break;
		}
		case 3: {
            // load failed
            if (msg.arg2 == 2) {
                break;
            }
            activity.listView.setVisibility(View.GONE);
            activity.noneView.setVisibility(View.GONE);
            activity.noneText.setVisibility(View.GONE);
            // arg1 holds the string resource that is shown; a new retry listener is attached on
            // every failure.
            activity.loadingProgress.showLoadFailed(msg.arg1);
            activity.loadingProgress.setRetryListener(new MyFansRetryListener(this));
			break;
		}
		default: {
			DebugLog.logError(activity.tag, "undefine msg type");
			break;
		}
		}
	}

}
