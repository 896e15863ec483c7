package com.galmeto.meshow.match;

import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.room.model.GuestInfo;

/**
 * Asks for the first ten rows of the ranking of the match's first play (the detail parser puts a
 * play's id in roomId). The reply is taken only for start 0 and count 10.
 */
final class RankListTask implements Runnable {
	private final MatchInfoActivity activity;

	RankListTask(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.matchList.isEmpty()) {
			return;
		}
		GuestInfo play = (GuestInfo) activity.matchList.get(0);
		CommentList request = RankService.getInstance().createMatchRankRequest(0, 10, play.getRoomId());
		if (request != null) {
			activity.requestHelper.addRequest(request);
		}
	}
}
