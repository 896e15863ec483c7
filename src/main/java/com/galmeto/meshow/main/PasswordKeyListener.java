/*
 * Handles the back key for the password dialog only when GameSettings forces a password. A first
 * release shows a toast, and a second within 2000 ms dismisses the dialog and schedules a process
 * kill.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

final class PasswordKeyListener implements DialogInterface.OnKeyListener {
	final PasswordDialog passwordDialog;

	PasswordKeyListener(PasswordDialog dialog) {
		this.passwordDialog = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (com.galmeto.game.GameSettings.getInstance().isForceSetPassword() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (!com.galmeto.game.GameSettings.getInstance().isForceSetPassword()) {
				return true;
			}
			long curTime = System.currentTimeMillis();
			if (curTime - this.passwordDialog.lastBackTime >= 2000) {
				CommonUtil.showToast(this.passwordDialog.context, this.passwordDialog.context.getString(R.string.quit_again_toast));
				this.passwordDialog.lastBackTime = curTime;
				
			} else {
				this.passwordDialog.dismiss();
                // The kill is posted as code 2 after 200 ms, so dismiss() and its keyboard hide
                // run first.
                this.passwordDialog.handler.sendEmptyMessageDelayed(2, 200);
                return false;
			}
			return true;
		}
		// Other keys, or any key when no password is forced, fall through to default handling.
		return false;
	}
}
