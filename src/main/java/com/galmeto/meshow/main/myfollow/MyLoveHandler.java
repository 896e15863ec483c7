package com.galmeto.meshow.main.myfollow;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * Switches the activity's views by message type. Type 1 shows the loading state and type 2 reveals
 * the list. Type 3 shows an error with a retry button, which reloads the follows. An arg2 of 2
 * leaves the views unchanged for types 1 and 3.
 */
final class MyLoveHandler extends Handler {
	
	final MyLoveActivity activity;
	
	MyLoveHandler(MyLoveActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// The list is revealed only when arg2 is 1.
			if(msg.arg2 == 1) {
				activity.listView.setVisibility(View.VISIBLE);
				activity.loadingProgress.hide();
			}
			break;
		case 1:
			if(msg.arg2 != 2){
				activity.listView.setVisibility(View.GONE);
				activity.noneView.setVisibility(View.GONE);
				activity.noneText.setVisibility(View.GONE);
				activity.loadingProgress.show();
			}
			break;
		case 3:
			if(msg.arg2 != 2){
				activity.listView.setVisibility(View.GONE);
				activity.noneView.setVisibility(View.GONE);
				activity.noneText.setVisibility(View.GONE);
				// arg1 carries the error code that is passed to the progress view.
				activity.loadingProgress.showError(msg.arg1);
				activity.loadingProgress.setRetryClickListener(new RetryClickListener(this));
			}
			break;
		default:
			DebugLog.logError(activity.tag,"undefine msg type");
			break;
		}

	}

}
