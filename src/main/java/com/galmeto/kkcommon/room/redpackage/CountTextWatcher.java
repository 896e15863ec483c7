/*
 * Watches the share count field. Each change enables the send button only when both the amount and
 * count fields hold text, and a count that parses to 0 clears the field.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class CountTextWatcher implements TextWatcher
{
	final RedPacketActivity activity;

	CountTextWatcher(final RedPacketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(final Editable s)
	{
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
		if (TextUtils.isEmpty(activity.amountInput.getText().toString())
				|| TextUtils.isEmpty(activity.countInput.getText().toString()))
		{
			activity.sendButton.setEnabled(false);
		}
		else
		{
			activity.sendButton.setEnabled(true);
		}
		if (s != null)
		{
			if (!TextUtils.isEmpty(s))
			{
				long searchKey = 0;
				try
				{
					searchKey = Long.valueOf(s.toString());
				}
				catch (Exception e)
				{
				}
				// This covers "0" and "000", and also text that fails to parse or overflows a
				// long, since the catch leaves searchKey at 0.
				if (searchKey == 0)
				{
					activity.countInput.setText("");
				}
			}
		}
	}
}
