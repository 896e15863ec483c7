package com.galmeto.meshow.match;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The match page's view updates: 3 and 6 show the loading line with the text in arg1, 4 shows
 * the match (name, picture, description), 5 shows the error text in arg1, 7 hides the loading
 * line.
 */
final class MatchInfoHandler extends Handler {
	private final MatchInfoActivity activity;

	MatchInfoHandler(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
		case 6:
			activity.loadingProgress.setVisibility(View.VISIBLE);
			activity.loadingInfo.setVisibility(View.VISIBLE);
			activity.loadingInfo.setText(msg.arg1);
			break;
		case 4:
			if (activity.matchSpecInfo != null) {
				activity.matchInfoView.setVisibility(View.VISIBLE);
				activity.matchNameText.setText(activity.matchSpecInfo.getTitle());
				activity.matchInfoText.setText(activity.matchSpecInfo.getIconUrl());
				if (activity.matchSpecInfo.getSubtitle() != null && activity.imageLoader != null) {
					activity.imageLoader.loadImage(activity.matchSpecInfo.getSubtitle(), activity.matchPicView);
				}
			}
			break;
		case 5:
			activity.loadingProgress.setVisibility(View.GONE);
			activity.loadingInfo.setVisibility(View.VISIBLE);
			activity.loadingInfo.setText(msg.arg1);
			break;
		case 7:
			activity.loadingProgress.setVisibility(View.GONE);
			activity.loadingInfo.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
