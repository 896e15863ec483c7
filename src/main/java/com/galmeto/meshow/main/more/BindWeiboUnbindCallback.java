/*
 * Answers the popup's Weibo unbind action by having BindActivity show its unbind dialog with type
 * 2, the Weibo type code.
 */
package com.galmeto.meshow.main.more;

/**
 * weibo解除绑定回调
 *
 */


final class BindWeiboUnbindCallback implements BindUnbindPopup.WeiboUnbindListener {
	final BindActivity activity;

	BindWeiboUnbindCallback(BindActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onWeiboUnbind() {
		activity.showUnbindDialog(2);
	}
}
