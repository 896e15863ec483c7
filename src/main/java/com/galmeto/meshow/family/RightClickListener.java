package com.galmeto.meshow.family;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.news.NewsActivity;

/**
 * The title bar's right button, and the new-message flag in its place: opens the messages.
 */
final class RightClickListener implements View.OnClickListener {
	private final ActivityFamily family;

	RightClickListener(ActivityFamily family) {
		this.family = family;
	}

	@Override
	public void onClick(View v) {
		family.startActivity(new Intent(family, NewsActivity.class));
	}
}
