package com.galmeto.meshow.family;

import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.request.RankService;

/**
 * A confirmed quit asks to leave the family (answered as 10008007); once closed, another notice
 * may open.
 */
final class InfoDialogListener implements FamilyDialog.DialogListener {
	private final FamilyInfoActivity activity;

	InfoDialogListener(FamilyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(FamilyDialog dialog, int type) {
		CommentList request = RankService.getInstance().quitFamily(dialog.familyId);
		if (request != null) {
			activity.requestSender.send(request);
		}
	}

	@Override
	public void onDismiss(FamilyDialog dialog) {
		activity.dialog = FamilyInfoActivity.clearFamilyDialog(activity);
	}
}
