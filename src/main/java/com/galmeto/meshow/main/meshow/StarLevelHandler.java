/*
 * Switches one list page of StarLevelActivity between its loading, list and retry states. msg.what
 * picks the state (1 loading, 2 loaded, 3 failed) and msg.arg2 picks the page by list code 24, 28,
 * 25 or 26. It overrides dispatchMessage itself, so the activity's direct dispatchMessage calls
 * apply these changes immediately on the caller's thread instead of going through the message
 * queue.
 */
package com.galmeto.meshow.main.meshow;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class StarLevelHandler extends Handler {

	/**
	 * Activity whose package-private page views, progress bars and tag are read directly below.
	 */
	final StarLevelActivity activity;

	StarLevelHandler(StarLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1: // load room show loading view
			// Each branch breaks after its match; a code other than the four leaves every page
			// unchanged.
			if (msg.arg2 == 24) {
				activity.purpleCrownListView.setVisibility(View.GONE);
				activity.purpleCrownLoadingView.setVisibility(View.VISIBLE);
				activity.purpleCrownProgressBar.showLoading();
				break;
			} 
			if (msg.arg2 == 28) {
				activity.crownListView.setVisibility(View.GONE);
				activity.crownLoadingView.setVisibility(View.VISIBLE);
				activity.crownProgressBar.showLoading();
				break;
			} 
			if (msg.arg2 == 25) {
				activity.diamondListView.setVisibility(View.GONE);
				activity.diamondLoadingView.setVisibility(View.VISIBLE);
				activity.diamondProgressBar.showLoading();
				break;
			} 
			if (msg.arg2 == 26) {
				activity.redHeartListView.setVisibility(View.GONE);
				activity.redHeartLoadingView.setVisibility(View.VISIBLE);
				activity.redHeartProgressBar.showLoading();
			} 
			break;
		// Reverse of case 1: the loading view is hidden, the list shown and the progress animation
		// stopped.
		case 2: // room loaded hidden loading view
			if (msg.arg2 == 24) {
				activity.purpleCrownLoadingView.setVisibility(View.GONE);
				activity.purpleCrownListView.setVisibility(View.VISIBLE);
				activity.purpleCrownProgressBar.hideLoading();
				break;
			} 
			if (msg.arg2 == 28) {
				activity.crownLoadingView.setVisibility(View.GONE);
				activity.crownListView.setVisibility(View.VISIBLE);
				activity.crownProgressBar.hideLoading();
				break;
			} 
			if (msg.arg2 == 25) {
				activity.diamondLoadingView.setVisibility(View.GONE);
				activity.diamondListView.setVisibility(View.VISIBLE);
				activity.diamondProgressBar.hideLoading();
				break;
			} 
			if (msg.arg2 == 26) {
				activity.redHeartLoadingView.setVisibility(View.GONE);
				activity.redHeartListView.setVisibility(View.VISIBLE);
				activity.redHeartProgressBar.hideLoading();
			}
			break;
		// arg1 is the string resource shown by the progress view; the retry listener keeps arg2,
		// so tapping retry re-requests this page's list code.
		case 3: // load room failed show retry view
			if (msg.arg2 == 24) {
				activity.purpleCrownListView.setVisibility(View.GONE);
				activity.purpleCrownLoadingView.setVisibility(View.VISIBLE);
				activity.purpleCrownProgressBar.showLoadFailed(msg.arg1);
				activity.purpleCrownProgressBar.setRetryClickListener(new PurpleCrownRetryListener(this, msg.arg2));
				break;
			} 
			if (msg.arg2 == 28) {
				activity.crownListView.setVisibility(View.GONE);
				activity.crownLoadingView.setVisibility(View.VISIBLE);
				activity.crownProgressBar.showLoadFailed(msg.arg1);
				activity.crownProgressBar.setRetryClickListener(new CrownRetryListener(this, msg.arg2));
				break;
			} 
			if (msg.arg2 == 25) {
				activity.diamondListView.setVisibility(View.GONE);
				activity.diamondLoadingView.setVisibility(View.VISIBLE);
				activity.diamondProgressBar.showLoadFailed(msg.arg1);
				activity.diamondProgressBar.setRetryClickListener(new DiamondRetryListener(this, msg.arg2));
				break;
			} 
			if (msg.arg2 == 26) {
				activity.redHeartListView.setVisibility(View.GONE);
				activity.redHeartLoadingView.setVisibility(View.VISIBLE);
				activity.redHeartProgressBar.showLoadFailed(msg.arg1);
				activity.redHeartProgressBar.setRetryClickListener(new RedHeartRetryListener(this, msg.arg2));
			} 
			break;

		// Any other what value is only logged.
		default:
			DebugLog.logError(activity.tag, "undefine msg type");
			break;
		}
	}

}
