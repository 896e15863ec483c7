package com.galmeto.meshow.main;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.GetUserFollowedIdsParser;

final class GameStatusListener implements ResultCallback{

	final MainActivity activity;
	GameStatusListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onResult(JsonParser result) {
		// The result must be a GetUserFollowedIdsParser, or the cast throws. Game info is
		// requested only for a non-zero count.
		if (((GetUserFollowedIdsParser) result).getCount() != 0) {
			activity.requestGameInfo();
		}
	}

}
