/*
 * On invite, it replaces whatever dialog the fragment is showing with a confirm dialog inflated
 * from a layout. The dialog's confirm and cancel buttons are wired to listeners that hold this
 * object and the dialog. The new dialog is then stored in mCurrentDialog.
 */
package com.galmeto.meshow.room.UI.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.poplayout.ParkPopup;

final class InviteDialogListener implements ParkPopup.ParkInviteListener {
	final AbstractRoomFragment fragment;

	InviteDialogListener(AbstractRoomFragment context) {
		fragment = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public final void onInvite() {
		if (fragment.mCurrentDialog != null) {
			fragment.mCurrentDialog.dismiss();
		}
		Dialog dialog = new Dialog(fragment.getRoomActivity(),
				ResourceIds.StyleIds.dialog_style);
		// Touching outside the dialog does not close it.
		dialog.setCanceledOnTouchOutside(false);

		// The root is null here, because setContentView below attaches the view, not the inflater.
		View dialogView = LayoutInflater.from(fragment.getRoomActivity())
				.inflate(ResourceIds.LayoutIds.confirm_dialog,
						null);

		Button confirm = (Button) dialogView.findViewById(ResourceIds.ViewIds.confirm_button);
		confirm.setOnClickListener(new DialogConfirmClickListener(this, dialog));

		Button cancel = (Button) dialogView.findViewById(ResourceIds.ViewIds.cancel_button);
		cancel.setOnClickListener(new DialogCancelClickListener(this, dialog));

		dialog.setContentView(dialogView);
		dialog.show();

		// The dialog is stored after show, so the next dialog request in the fragment can dismiss
		// it first.
		fragment.mCurrentDialog = dialog;
	}
}
