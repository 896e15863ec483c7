/*
 * Click listener that asks FeedBack to submit the feedback, then hides the soft keyboard for its
 * feedbackInput field.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

/**
 *  提交反馈
 * 
 */

final class FeedBackSubmitListener implements View.OnClickListener
{
	final FeedBack activity;

	FeedBackSubmitListener(FeedBack activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		activity.submitFeedback();
		CommonUtil.hideKeyboard(activity, activity.feedbackInput);
	}
}
