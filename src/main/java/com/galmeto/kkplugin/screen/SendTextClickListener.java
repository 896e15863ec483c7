/*
 * Sends the input field's text to onSendText, then clears the field; the field is cleared even
 * when no listener is set.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class SendTextClickListener implements View.OnClickListener {
    final ScreenShotFloatView owner;

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onSendText(owner.inputField.getText().toString());
        }
        owner.inputField.setText("");
    }

    SendTextClickListener(ScreenShotFloatView view) {
		owner = view;
	}

}
