package com.galmeto.meshow.family;

/**
 * The family list's dialogs only inform; once closed, another one may open.
 */
final class ListDialogListener implements FamilyDialog.DialogListener {
	private final ActivityFamily family;

	ListDialogListener(ActivityFamily family) {
		this.family = family;
	}

	@Override
	public void onConfirm(FamilyDialog dialog, int type) {
	}

	@Override
	public void onDismiss(FamilyDialog dialog) {
		family.popupDialog = ActivityFamily.clearFamilyDialog(family);
	}
}
