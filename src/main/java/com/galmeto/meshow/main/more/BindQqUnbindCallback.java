/*
 * Answers the popup's QQ unbind action by having BindActivity show its unbind dialog with type 1,
 * the QQ type code.
 */
package com.galmeto.meshow.main.more;

/**
 * qq解除绑定回调
 *
 */


final class BindQqUnbindCallback implements BindUnbindPopup.QqUnbindListener {
	final BindActivity activity;

	BindQqUnbindCallback(BindActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onQqUnbind() {
		activity.showUnbindDialog(1);
	}
}
