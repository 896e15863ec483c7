/*
 * Answers the popup's re-authorize click by calling BindActivity.loginWeibo.
 */
package com.galmeto.meshow.main.more;

/**
 *  重新授权微博的回调
 * 
 */
final class BindWeiboReauthCallback implements BindUnbindPopup.AuthListener {
	final BindActivity activity;

	BindWeiboReauthCallback(BindActivity activity) {
		this.activity = activity;
	}

	public final void onAuthClick() {
		activity.loginWeibo();
	}
}
