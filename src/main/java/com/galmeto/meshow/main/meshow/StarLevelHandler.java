package com.galmeto.meshow.main.meshow;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * Switches the per-tab views between loading, list and failure states. It runs on whatever thread
 * calls dispatchMessage, because both callers in the activity call it directly.
 */
final class StarLevelHandler extends Handler {

	final StarLevelActivity activity;

	StarLevelHandler(StarLevelActivity activity) {
		this.activity = activity;
	}

	/**
	 * Overriding dispatchMessage rather than handleMessage means direct calls run this switch
	 * immediately.
	 */
	@Override
	public final void dispatchMessage(Message msg) {
		// Cases 1, 2 and 3 must equal msgLoading, msgLoaded and msgError in the activity.
		switch (msg.what) {
		case 1: // load room show loading view
			// arg2 is the list index: 24 maps to tab 0, 28 to tab 1, 25 to tab 2 and 26 to tab 3.
			// Any other value changes nothing.
			if (msg.arg2 == 24) {
				activity.listView0.setVisibility(View.GONE);
				activity.loadingView0.setVisibility(View.VISIBLE);
				activity.progressBar0.showLoading();
				break;
			} 
			if (msg.arg2 == 28) {
				activity.listView1.setVisibility(View.GONE);
				activity.loadingView1.setVisibility(View.VISIBLE);
				activity.progressBar1.showLoading();
				break;
			} 
			if (msg.arg2 == 25) {
				activity.listView2.setVisibility(View.GONE);
				activity.loadingView2.setVisibility(View.VISIBLE);
				activity.progressBar2.showLoading();
				break;
			} 
			if (msg.arg2 == 26) {
				activity.listView3.setVisibility(View.GONE);
				activity.loadingView3.setVisibility(View.VISIBLE);
				activity.progressBar3.showLoading();
			} 
			break;
		case 2: // room loaded hidden loading view
			if (msg.arg2 == 24) {
				activity.loadingView0.setVisibility(View.GONE);
				activity.listView0.setVisibility(View.VISIBLE);
				activity.progressBar0.hideLoading();
				break;
			} 
			if (msg.arg2 == 28) {
				activity.loadingView1.setVisibility(View.GONE);
				activity.listView1.setVisibility(View.VISIBLE);
				activity.progressBar1.hideLoading();
				break;
			} 
			if (msg.arg2 == 25) {
				activity.loadingView2.setVisibility(View.GONE);
				activity.listView2.setVisibility(View.VISIBLE);
				activity.progressBar2.hideLoading();
				break;
			} 
			if (msg.arg2 == 26) {
				activity.loadingView3.setVisibility(View.GONE);
				activity.listView3.setVisibility(View.VISIBLE);
				activity.progressBar3.hideLoading();
			}
			break;
		case 3: // load room failed show retry view
			if (msg.arg2 == 24) {
				activity.listView0.setVisibility(View.GONE);
				activity.loadingView0.setVisibility(View.VISIBLE);
				// arg1 holds the string resource shown as the failure message.
				activity.progressBar0.showLoadFailed(msg.arg1);
				// The retry listener keeps the list index so a tap re-requests the same list.
				activity.progressBar0.setRetryClickListener(new RetryClickListener(this, msg.arg2));
				break;
			} 
			if (msg.arg2 == 28) {
				activity.listView1.setVisibility(View.GONE);
				activity.loadingView1.setVisibility(View.VISIBLE);
				activity.progressBar1.showLoadFailed(msg.arg1);
				activity.progressBar1.setRetryClickListener(new RefreshClickListener(this, msg.arg2));
				break;
			} 
			if (msg.arg2 == 25) {
				activity.listView2.setVisibility(View.GONE);
				activity.loadingView2.setVisibility(View.VISIBLE);
				activity.progressBar2.showLoadFailed(msg.arg1);
				activity.progressBar2.setRetryClickListener(new StarLevelTabClickListener(this, msg.arg2));
				break;
			} 
			if (msg.arg2 == 26) {
				activity.listView3.setVisibility(View.GONE);
				activity.loadingView3.setVisibility(View.VISIBLE);
				activity.progressBar3.showLoadFailed(msg.arg1);
				activity.progressBar3.setRetryClickListener(new StarLevelItemClickListener(this, msg.arg2));
			} 
			break;

		default:
			DebugLog.logError(activity.tag, "undefine msg type");
			break;
		}
	}

}
