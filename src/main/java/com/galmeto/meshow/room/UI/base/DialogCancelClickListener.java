/*
 * Cancel button of the invite confirm dialog. A click only dismisses that dialog and opens nothing
 * else.
 */
package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener {
	final Dialog dialog;
	final InviteDialogListener parent;
	
	DialogCancelClickListener(InviteDialogListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View paramView) {
		dialog.dismiss();
	}
}
