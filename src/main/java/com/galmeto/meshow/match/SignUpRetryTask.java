package com.galmeto.meshow.match;

import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.request.RankService;

/** Asks again, after a short wait, whether the user has signed up for the match. */
final class SignUpRetryTask implements Runnable {
	private final MatchInfoActivity activity;

	SignUpRetryTask(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			return;
		}
		CommentList request = RankService.getInstance().requestSignUpState(activity.matchId);
		if (request != null) {
			activity.requestHelper.addRequest(request);
		}
	}
}
