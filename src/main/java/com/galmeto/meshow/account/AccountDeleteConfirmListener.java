/*
 * Confirm-button handler for deleting a saved account: it takes the account string at the given
 * position, queues its deletion in the owner's store, and asks the store to query the user id when
 * the dialog checkbox is ticked. It then removes the account from the dropdown data and the saved
 * list, and posts message 1, which UserLoginHandler answers by refreshing the dropdown.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;
import android.os.Message;

import com.galmeto.kkcommon.widget.KkDialog;

import java.util.ArrayList;

/**
 * delete button click listener
 */
final class AccountDeleteConfirmListener implements DialogInterface.OnClickListener
{
	final UserLoginNew owner;
	final ArrayList accounts;
	final int position;
	final KkDialog.KkDialogBuilder callback;

	AccountDeleteConfirmListener(UserLoginNew userLoginNew, ArrayList arraylist, int pos, KkDialog.KkDialogBuilder dialogcallback)
	{
		super();
		owner = userLoginNew;
		accounts = arraylist;
		position = pos;
		callback = dialogcallback;
	}

	public final void onClick(DialogInterface dialoginterface, int which)
	{
		String accountAll = (String) accounts.get(position);
		if (callback.isCheckBoxChecked())
		{
			owner.accountStore.queryUserId(owner, accountAll);
		}
		owner.accountStore.enqueueLoginTask(accountAll, null, 0, LoginLogDatabase.LoginLogTask.DB_ACTION_DELETE_ACCOUNT);

		// 删除成功后列表也要对应的删除
		if (owner.dropdownData != null && owner.dropdownData.size() > 0)
		{
			int i = -1;
			// Walks backwards so that a removal never shifts an entry not yet checked; with names
			// Bob, alice, BOB and account bob, only alice is left.
			for (i = owner.dropdownData.size() - 1; i >= 0; i--)
			{
				String name = (String) owner.dropdownData.get(i).get("name");
				if (name.equalsIgnoreCase(accountAll))
				{
					owner.dropdownData.remove(i);
				}
			}
		}
		// 已保存的账号中也删除，并在输入框中显示第一个
		if (owner.dropdownData != null && owner.dropdownData.size() > 0)
		{
			if (owner.savedAccounts != null && owner.savedAccounts.size() > 0)
			{
				if (owner.savedAccounts.contains(accountAll))
				{
					owner.savedAccounts.remove(accountAll);
					owner.accountEdit.setText(owner.savedAccounts.get(0));
				}
			}
		}
		Message message = owner.uiHandler.obtainMessage(1);
		owner.uiHandler.sendMessage(message);
	}
}
