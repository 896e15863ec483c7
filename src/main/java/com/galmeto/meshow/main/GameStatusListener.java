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
		// The result must be a GetUserFollowedIdsParser, or the cast throws. A failed request
		// (non-zero result code) asks for the game info again.
		if (((GetUserFollowedIdsParser) result).getResultCode() != 0) {
			activity.requestGameInfo();
		}
	}

}
