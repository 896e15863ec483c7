package com.galmeto.meshow.family;

import android.view.View;

import com.galmeto.kkcommon.widget.OptionDialog;
import com.galmeto.meshow.UserSession;

/**
 * The quit item: the leader (role 1) is told he cannot quit, others are asked to confirm.
 */
final class QuitMenuClickListener implements View.OnClickListener {
	private final FamilyInfoActivity activity;
	private final OptionDialog menu;

	QuitMenuClickListener(FamilyInfoActivity activity, OptionDialog menu) {
		this.activity = activity;
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.dismiss();
		FamilyInfoActivity.showFamilyDialog(activity, UserSession.getInstance().getFamilyRole() == 1
				? FamilyDialogType.DIALOG_TYPE_QUIT_FAMILY_WARN : FamilyDialogType.DIALOG_TYPE_QUIT_FAMILY);
	}
}
