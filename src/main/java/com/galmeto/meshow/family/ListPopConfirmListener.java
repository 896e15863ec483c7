package com.galmeto.meshow.family;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

/**
 * The sign-in prompt's confirm: opens the sign-in screen.
 */
final class ListPopConfirmListener implements View.OnClickListener {
	private final ActivityFamily family;

	ListPopConfirmListener(ActivityFamily family) {
		this.family = family;
	}

	@Override
	public void onClick(View v) {
		family.popLayerManager.dismiss();
		CommonUtil.openLoginDefault(family);
	}
}
