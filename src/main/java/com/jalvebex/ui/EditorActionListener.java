package com.jalvebex.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action key on the password field signs in, as the login button does. */
final class EditorActionListener implements TextView.OnEditorActionListener {
	final Kas_UserLogin login;

	EditorActionListener(Kas_UserLogin login) {
		this.login = login;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		new LoginClickListener(login).onClick(v);
		return true;
	}
}
