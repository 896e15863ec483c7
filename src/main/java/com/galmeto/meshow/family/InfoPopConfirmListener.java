package com.galmeto.meshow.family;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

/**
 * The sign-in prompt's confirm: opens the sign-in screen.
 */
final class InfoPopConfirmListener implements View.OnClickListener {
	private final FamilyInfoActivity activity;

	InfoPopConfirmListener(FamilyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popLayerManager.dismiss();
		CommonUtil.openLoginDefault(activity);
	}
}
