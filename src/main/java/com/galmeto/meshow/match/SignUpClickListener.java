package com.galmeto.meshow.match;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.UserSession;

/**
 * The sign-up button: a guest is asked to log in first; anyone else gets the sign-up form, whose
 * result comes back as request 1.
 */
final class SignUpClickListener implements View.OnClickListener {
	private final MatchInfoActivity activity;

	SignUpClickListener(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (UserSession.getInstance().isGuest()) {
			MatchInfoActivity.showConfirmPopup(activity);
			return;
		}
		Intent intent = new Intent(activity, MatchSignUpActivity.class);
		intent.putExtra("matchId", activity.matchId);
		if (activity.matchSpecInfo != null) {
			intent.putExtra("title", activity.matchSpecInfo.getTitle());
			intent.putExtra("startTime", activity.matchSpecInfo.getStartTime());
			intent.putExtra("endTime", activity.matchSpecInfo.getEndTime());
		}
		activity.startActivityForResult(intent, 1);
	}
}
