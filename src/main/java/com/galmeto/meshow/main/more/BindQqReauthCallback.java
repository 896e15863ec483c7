/*
 * Answers the popup's re-authorize click by calling BindActivity.loginQq.
 */
package com.galmeto.meshow.main.more;

/**
 * 重新授权QQ的回调
 * 
 */
final class BindQqReauthCallback implements BindUnbindPopup.AuthListener {
	final BindActivity activity;

	BindQqReauthCallback(BindActivity activity) {
		this.activity = activity;
	}

	public final void onAuthClick() {
		activity.loginQq();
	}
}
