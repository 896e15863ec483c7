/*
 * Text watcher that re-evaluates after every edit and enables the given send view only while the
 * feedback input holds at least one character.
 */
package com.galmeto.meshow.main.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 文本属性改变监听器
 * 
 */

final class FeedBackInputWatcher implements TextWatcher
{
	final FeedBack activity;
	final TextView textView;

	FeedBackInputWatcher(FeedBack activity, TextView sendTextView)
	{
		this.activity = activity;
		this.textView = sendTextView;
	}

	public final void afterTextChanged(Editable s)
	{
		// No trimming is done, so a single space already enables sending.
		if (s.toString().length()>0)
		{
			textView.setEnabled(true);
		} else
		{
			textView.setEnabled(false);
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{

	}

}
