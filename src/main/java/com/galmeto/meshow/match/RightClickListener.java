package com.galmeto.meshow.match;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.news.NewsActivity;

/** The title bar's right button, and the new-message flag in its place: opens the messages. */
final class RightClickListener implements View.OnClickListener {
	private final ActivityMatch activity;

	RightClickListener(ActivityMatch activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, NewsActivity.class));
	}
}
