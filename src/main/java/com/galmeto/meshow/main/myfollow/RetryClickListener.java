package com.galmeto.meshow.main.myfollow;

import android.view.View;

/**
 * Retry button on the error view. It reloads the follow list through the activity's adapter and
 * then hides the loading progress view.
 */
final class RetryClickListener implements View.OnClickListener {
	final MyLoveHandler handler;
	
	RetryClickListener(MyLoveHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		// The adapter may not exist yet, and in that case only the progress view is hidden.
		if (handler.activity.roomAdapter != null) {
			handler.activity.roomAdapter.reloadFollows(1);
		}
			
		handler.activity.loadingProgress.hide();				
	}
}
