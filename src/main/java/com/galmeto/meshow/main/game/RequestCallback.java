/*
 * Turns a room-list reply into a handler message. Result code 0 sends message 1 with the total in
 * arg1 and the rooms in obj; any other code sends message 2.
 */
package com.galmeto.meshow.main.game;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.CateTagParser;

final class RequestCallback implements ResultCallback {
final GameCateActivity activity;
RequestCallback(GameCateActivity activity) {
	this.activity = activity;
}
public final void onResult(JsonParser result) {
	CateTagParser parser = ((CateTagParser)result);
	
	if(parser.getResultCode() == 0){
		activity.handler.sendMessage(activity.handler.obtainMessage(1, parser.getRoomTotal(), 0, parser.getRooms()));
	}else{
		activity.handler.sendMessage(activity.handler.obtainMessage(2));
	}
}
}
