package com.galmeto.meshow.shop;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.news.NewsActivity;

/**
 * The new-message flag of the shop's title bar: opens the messages.
 */
final class NewsClickListener implements View.OnClickListener {
	final ActivityShop activity;

	NewsClickListener(ActivityShop activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, NewsActivity.class));
	}
}
