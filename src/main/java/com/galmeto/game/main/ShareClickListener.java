package com.galmeto.game.main;

import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.popup.SharePopup2;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;

/**
 * Builds a new SharePopup on each click from the activity's current shareContent, msUrl and
 * shareImgUrl, so later changes to them are picked up.
 */
final class ShareClickListener implements View.OnClickListener {
	final ActionWebview activity;

	ShareClickListener(ActionWebview act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		DebugLog.logVerbose(ActionWebview.TAG, "onShareclick");
		SharePopup2 shareView = new SharePopup2(activity, ResourceHelper.getAppName(), activity.shareContent, activity.msUrl, activity.shareImgUrl);
		// Confirming closes the popup via ShareCloseListener.
		shareView.setConfirmListener(new ShareCloseListener(this));
		activity.mSharePoper.configure(shareView);
		activity.mSharePoper.showAtGravity(Gravity.BOTTOM);
	}
}
