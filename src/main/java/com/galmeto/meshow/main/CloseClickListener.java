/*
 * Click handler for the password dialog's close button: it dismisses the dialog, then reports the
 * cancel to the callback if one is set.
 */
package com.galmeto.meshow.main;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final PasswordDialog passwordDialog;
    
	CloseClickListener(PasswordDialog dialog) {
		this.passwordDialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.passwordDialog.dismiss();
		if (this.passwordDialog.callback != null) {
			this.passwordDialog.callback.onCancel();
		}
	}
}
