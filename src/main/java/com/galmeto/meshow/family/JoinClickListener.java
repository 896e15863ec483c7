package com.galmeto.meshow.family;

import android.view.View;

import com.galmeto.meshow.UserSession;

/**
 * The join button: a visitor is asked to sign in; a user already in a family, or waiting for this
 * or another family, is told so; anyone else asks to join.
 */
final class JoinClickListener implements View.OnClickListener {
	private final FamilyInfoActivity activity;

	JoinClickListener(FamilyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (UserSession.getInstance().isVisitor()) {
			FamilyInfoActivity.showConfirmPop(activity);
			return;
		}
		int state = UserSession.getInstance().getFamilyMemberState();
		boolean thisFamily = UserSession.getInstance().getFamilyId() == activity.familyId;
		if (state == 3) {
			FamilyInfoActivity.showFamilyDialog(activity, FamilyDialogType.DIALOG_TYPE_JOINED_FAMILY);
		} else if (state == 1) {
			FamilyInfoActivity.showFamilyDialog(activity, thisFamily
					? FamilyDialogType.DIALOG_TYPE_APPLY_REPEAT_FAMILY : FamilyDialogType.DIALOG_TYPE_APPLY_MULTI_FAMILY);
		} else {
			FamilyInfoActivity.applyFamily(activity);
		}
	}
}
