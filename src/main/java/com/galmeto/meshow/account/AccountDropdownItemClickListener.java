/*
 * Click handler for a saved-account dropdown row. It copies the chosen account into the account
 * field and fills or clears the password field according to the row's position. It then stores the
 * login mode in GameSettings and closes the dropdown popup. The handler reads and writes fields of
 * the owning UserLoginNew through the adapter it holds.
 */
package com.galmeto.meshow.account;

import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.meshow.account.UserLoginNew.DropdownAdapter;

final class AccountDropdownItemClickListener implements OnClickListener {

	final DropdownAdapter adapter;
	final int position;

	AccountDropdownItemClickListener(final DropdownAdapter dropdownAdapter, final int position) {
		adapter = dropdownAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// The row's account name replaces the account field for every row, before the position is
		// checked.
		adapter.userLogin.accountEdit.setText(adapter.userLogin.savedAccounts
				.get(position));
		
		// Only the first row looks up a stored token for its account, and every other row gets an
		// empty password field.
		if (position == 0) {
			int loginMode = adapter.userLogin.loginMode;
			adapter.userLogin.savedPassword = adapter.userLogin.accountStore
					.getTokenByAccount(adapter.userLogin.savedAccounts.get(position));
			
			// A non-empty token shows a fixed mask instead of its value, sets isShowPassword, and
			// turns usePasswordLogin off.
			if (adapter.userLogin.savedPassword != null
					&& !adapter.userLogin.savedPassword.equalsIgnoreCase("")) {
				adapter.userLogin.pwdEdit
						.setText("************");
				adapter.userLogin.isShowPassword = true;
				adapter.userLogin.usePasswordLogin = false;
				adapter.userLogin.showPasswordButton.setVisibility(View.GONE);
				adapter.userLogin.showPasswordButton.setBackgroundResource(R.drawable.kk_merger_enroll_show_btn);
				adapter.userLogin.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}

		} else {
			adapter.userLogin.pwdEdit.setText("");
		}
		// The login mode is saved on every row click, whichever branch ran.
		GameSettings.getInstance().setLoginMode(adapter.userLogin.loginMode);

		// The arrow is reset, the showing flag is cleared and the popup is dismissed, in that
		// order. The reference is then nulled so later null checks see no open dropdown.
		if (adapter.userLogin.dropdownWindow != null) {
			if (adapter.userLogin.dropdownButton != null)
			adapter.userLogin.dropdownButton
					.setImageResource(R.drawable.kk_active_arrow_down);
			adapter.userLogin.setDropdownShowing(false);

			adapter.userLogin.dropdownWindow.dismiss();
			adapter.userLogin.setDropdownWindow(null);
		}
	}
}
