/*
 * Keeps the amount field formatted and within the configured limit while the user types, and
 * enables the send button only when both the amount and count fields hold text. beforeTextChanged
 * saves the old text in activity.searchText, and onTextChanged compares the new text against it.
 * The setText calls made here re-enter the watcher, and the comparison stops them once the text no
 * longer changes. Nothing happens until activity.config is loaded.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 * Reformats the amount field with thousands separators, capped at config.getDownloadBytes() (maxMoney).
 */
final class AmountTextWatcher implements TextWatcher
{
	final RedPacketActivity activity;

	AmountTextWatcher(final RedPacketActivity activity)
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
		if (s != null)
		{
			activity.searchText = s.toString();
		}
		else
		{
			activity.searchText = "";
		}
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
		if (activity.config != null)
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
			if (s != null && !s.toString().equals(activity.searchText))
			{
				long searchKey = 0;
				try
				{
					if (!TextUtils.isEmpty(s))
					{
						String amountStr = s.toString();
						if (s.toString().contains(","))
							searchKey = Long.valueOf(amountStr.replace(",", ""));
						else
							searchKey = Long.valueOf(amountStr);
					}
					else
					{
						// Long.valueOf on an empty string throws, and the empty catch leaves
						// searchKey at 0. Non-numeric or overflowing text ends the same way, so
						// the field is then cleared.
						searchKey = Long.valueOf("");
					}
				}
				catch (Exception e)
				{
				}
				// For example, with a limit of 10000, typing 12345 replaces the text with the
				// formatted limit and shows a toast.
				if (searchKey > activity.config.getDownloadBytes())
				{
					activity.amountInput.setText(CommonUtil.formatNumber(activity.config.getDownloadBytes()));
					CommonUtil.showToast(
							activity,
							activity.getResources().getString(ResourceIds.StringIds.kk_red_packet_amount_max,
									CommonUtil.formatNumber(activity.config.getDownloadBytes())));
				}
				else if (searchKey == 0)
				{
					activity.amountInput.setText("");
				}
				else
				{
					activity.amountInput.setText(CommonUtil.formatNumber(searchKey));
				}

				// After the text is rewritten, the cursor is placed at the end so typing continues
				// after the last digit.
				if (activity.amountInput.getText() != null)
					activity.amountInput.setSelection(activity.amountInput.getText().length());
				activity.totalAmountText.setText(CommonUtil.formatNumber(activity.getAmount()));
			}
		}
	}
}
