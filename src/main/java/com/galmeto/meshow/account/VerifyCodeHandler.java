/*
 * Handler for PhoneRegisterVerify's verify button. Message 1 restores the get-code text,
 * re-enables the button and cancels countDownTimer. Message 2 shows the countdown text from
 * msg.obj followed by the again-code string and disables the button.
 */
package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;

import com.galmeto.game.R;

final class VerifyCodeHandler extends Handler {

	final PhoneRegisterVerify owner;

	VerifyCodeHandler(final PhoneRegisterVerify activity) {
		owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj is cast to String for every message, but only message 2 uses it. Any other what
		// value changes nothing.
		String countdownText = (String) msg.obj;
		switch (msg.what) {

		case 1:

			owner.verifyButton
					.setText(R.string.get_verify_code_ret);
			owner.verifyButton.setEnabled(true);
			owner.countDownTimer.cancel();
			break;

		case 2:

			owner.verifyButton
					.setText(countdownText
							+ owner.getString(R.string.again_verify_code));
			owner.verifyButton.setEnabled(false);
			break;
		}
	}
}
