/*
 * Handles text submitted from the comment input. Empty text, or a player position of 0 or less, is
 * ignored. Otherwise the popup is dismissed and the text is queued as a barrage for the video's
 * new id at the current playback position.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.text.TextUtils;

import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.util.DebugLog;

final class TxtSendListener implements CommentInputView.TextSubmitListener {
	TxtSendListener(DanmuChatClickListener chatClickListener) {
		this.chatClickListener = chatClickListener;
	}
	final DanmuChatClickListener chatClickListener;
	
	@Override
	public final void onTextSubmit(String txt) {
		DebugLog.logVerbose(chatClickListener.controller.tag,
				"onTxtSend : " + txt);
		// The position is read twice, once for this check and once for the request, so the two
		// values can differ slightly.
		if (!TextUtils.isEmpty(txt)
				&& chatClickListener.controller.surface
						.getCurrentPosition() > 0) {
			chatClickListener.controller.nodeListener.dismiss();
			HttpManager.getInstance().enqueueSetGameVideoBarrage(
					chatClickListener.controller.videoNode.getNewId(),
					txt,
					chatClickListener.controller.surface
							.getCurrentPosition());
		}
	}
}
