/*
 * Confirm button of the invite dialog. It dismisses the dialog first, then opens the shop page for
 * the parent fragment's room id with argument 1.
 */
package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.view.View;

final class DialogConfirmClickListener implements View.OnClickListener {
	final Dialog dialog;
	final InviteDialogListener parent;
	
	DialogConfirmClickListener(InviteDialogListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View paramView) {
		dialog.dismiss();
		parent.fragment.openShopUrl(parent.fragment.mRoomId, 1);
	}
}
