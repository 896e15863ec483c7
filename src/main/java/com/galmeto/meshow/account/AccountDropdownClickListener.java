/*
 * Click handler for one row of the saved-account dropdown. When the owning login screen still has
 * saved accounts, it asks that screen to show the delete-account dialog for this row's position.
 */
package com.galmeto.meshow.account;

import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.account.UserLoginNew.DropdownAdapter;

final class AccountDropdownClickListener implements OnClickListener {

	final DropdownAdapter adapter;
	final int position;

	AccountDropdownClickListener(final DropdownAdapter dropdownAdapter, final int position) {
		adapter = dropdownAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// The size check stops the dialog from opening when the saved list is empty.
		if (adapter.userLogin.savedAccounts.size() > 0)
			adapter.userLogin.showDeleteAccountDialog(
					adapter.userLogin.savedAccounts, position);
	}
}
