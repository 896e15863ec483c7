/*
 * Confirm button handler of the unbind dialog. For buttonType 1 it queues a QQ unbind, for 2 a
 * Weibo unbind, and for -4 or any other value a retrieve-password request for the typed phone
 * number. Every branch then closes the dialog, and a loading dialog is shown afterwards.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 * 弹出框中解除绑定按钮的监听器
 *
 */
final class BindUnbindConfirmListener implements View.OnClickListener {
	final BindActivity activity;
	final int buttonType;

	BindUnbindConfirmListener(BindActivity activity, int buttonType) {
		this.activity = activity;
		this.buttonType = buttonType;
	}

	public final void onClick(View v) {
		// Read before the switch for every type, so phoneEdit must exist even for the QQ and Weibo
		// types.
		String phoneNumber = activity.phoneEdit.getText().toString().trim();
		switch (buttonType) {
		case 1:
			HttpManager.getInstance().enqueueQqUnbind();
			activity.dialog.dismiss();
			break;
		case 2:
			HttpManager.getInstance().enqueueWeiboUnbind();
			activity.dialog.dismiss();
			break;
		case -4:
			HttpManager.getInstance().enqueueRetrievePassword(phoneNumber);
			activity.dialog.dismiss();
			break;
		default:
			HttpManager.getInstance().enqueueRetrievePassword(phoneNumber);
			activity.dialog.dismiss();
			break;
		}
		// Runs after the switch, so each type ends with the dialog closed and this loading dialog
		// stored on the activity.
		activity.loadingDialog = CommonUtil.showProgressDialog(activity, null,
				activity.getString(R.string.more_count_unbinding), false, false);
	}
}
