/*
 * Answers the popup's phone unbind action by having BindActivity show its unbind dialog with type
 * -4, the phone type code.
 */
package com.galmeto.meshow.main.more;

/**
 * 电话号码解除绑定回调
 * 
 */


final class BindPhoneUnbindCallback implements BindUnbindPopup.PhoneUnbindListener {
	final BindActivity activity;

	BindPhoneUnbindCallback(BindActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPhoneUnbind() {
		activity.showUnbindDialog(-4);
	}
}
