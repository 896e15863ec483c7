/*
 * Share-button handler for ActionWebview. It builds a ShareSheetPopup from the app name and the
 * activity's shareContent, msUrl and shareImgUrl, shows it at the bottom through mSharePoper, and
 * wires its confirm button to ShareCloseListener.
 */
package com.galmeto.game.main;

import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.popup.ShareSheetPopup;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;

final class ShareClickListener implements View.OnClickListener {
	final ActionWebview activity;

	ShareClickListener(ActionWebview act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		DebugLog.logVerbose(ActionWebview.TAG, "onShareclick");
		ShareSheetPopup shareView = new ShareSheetPopup(activity, ResourceHelper.getAppName(), activity.shareContent, activity.msUrl, activity.shareImgUrl);
		shareView.setConfirmListener(new ShareCloseListener(this));
		activity.mSharePoper.configure(shareView);
		activity.mSharePoper.showAtGravity(Gravity.BOTTOM);
	}
}
