/*
 * Click handler for the danmaku chat button. Without a session token, it only asks the panel's
 * login listener to react. Otherwise it shows a comment input view in the panel's bottom popup,
 * resizes the window for the soft keyboard and hands submitted text to TxtSendListener.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.util.DebugLog;

final class DanmuChatClickListener implements View.OnClickListener {
	DanmuChatClickListener(PersonalVideoPanel controller) {
		this.controller = controller;
	}
	final PersonalVideoPanel controller;
	
	@Override
	public final void onClick(View v) {
		DebugLog.logVerbose(controller.tag, "danmuChatBtn onClick ,");
		if (TextUtils.isEmpty(GameSettings.getInstance()
				.getSessionToken())) {
			if (controller.loginListener != null) {
				controller.loginListener
						.onPlaybackChanged();
			}
		} else {
			if (controller.nodeListener != null) {
				final CommentInputView ciView = new CommentInputView(
						controller.activity);
				controller.nodeListener.showContent(ciView);
				controller.nodeListener
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				// The submit listener keeps this object so that it can reach the same panel's
				// surface, popup and video node.
				ciView.setSubmitListener(new TxtSendListener(this));

				controller.nodeListener.showAtGravity(Gravity.BOTTOM);
			}
		}
	}
}
