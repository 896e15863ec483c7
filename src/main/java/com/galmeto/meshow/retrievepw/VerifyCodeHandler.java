/*
 * Main-thread side of the resend countdown. What 1 shows the remaining seconds before the
 * again_verify_code text and keeps the get-code button disabled. What 2 restores the get-code
 * label, enables the button and cancels the timer.
 */
package com.galmeto.meshow.retrievepw;

import android.os.Handler;
import android.os.Message;

import com.galmeto.game.R;

final class VerifyCodeHandler extends Handler {

    final VerifyCodeActivity activity;

    VerifyCodeHandler(VerifyCodeActivity verifyCodeActivity) {
        activity = verifyCodeActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // obj is set only for what 1; for what 2 the cast yields null and the value is not used.
        String countdownText = (String) message.obj;
        switch (message.what) {
            case 1:
                activity.getCodeButton.setText(countdownText + activity.getString(R.string.again_verify_code));

                activity.getCodeButton.setEnabled(false);
                break;
            case 2:
                activity.getCodeButton.setText(R.string.get_verify_code_ret);
                activity.getCodeButton.setEnabled(true);
                activity.timer.cancel();
                break;
            default:
                break;
        }
    }

}
