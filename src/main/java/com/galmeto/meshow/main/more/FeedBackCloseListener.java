/*
 * Click listener that finishes the FeedBack activity on any click, closing the feedback screen.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

/**
 *  关闭反馈界面
 * 
 */
final class FeedBackCloseListener implements View.OnClickListener
{
	final FeedBack activity;

	FeedBackCloseListener(FeedBack activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		activity.finish();
	}
}
