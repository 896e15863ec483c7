package com.galmeto.meshow.match;

import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.request.RankService;

/** Asks for the match's details and plays. */
final class MatchInfoTask implements Runnable {
	private final MatchInfoActivity activity;

	MatchInfoTask(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CommentList request = RankService.getInstance().requestMatchDetail(activity.matchId);
		if (request != null) {
			activity.requestHelper.addRequest(request);
		}
	}
}
