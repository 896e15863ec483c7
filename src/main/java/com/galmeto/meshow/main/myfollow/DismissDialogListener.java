/*
 * Negative button of the confirmation dialog built by MyFollowItemClickListener. It only dismisses
 * the dialog and takes no other action.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final MyFollowItemClickListener parent;
	
	DismissDialogListener(MyFollowItemClickListener parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
