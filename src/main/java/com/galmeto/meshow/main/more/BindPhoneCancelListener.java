/*
 * Click listener that dismisses the BindActivity's bindPopup on any click, the same action as the
 * QQ and Weibo cancel listeners.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

/**
 *  关闭绑定弹出框的监听器
 * 
 */
final class BindPhoneCancelListener implements View.OnClickListener {
	final BindActivity activity;

	BindPhoneCancelListener(BindActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.bindPopup.dismiss();
	}
}
