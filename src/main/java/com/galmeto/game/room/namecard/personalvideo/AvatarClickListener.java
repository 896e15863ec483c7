/*
 * Click handler that opens the name card for the shown video's work id from the panel's activity,
 * then finishes that activity so the video screen closes.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class AvatarClickListener implements View.OnClickListener {
	AvatarClickListener(PersonalVideoPanel controller) {
		this.controller = controller;
	}
	final PersonalVideoPanel controller;
	@Override
	public final void onClick(View v) {
		DebugLog.logVerbose(controller.tag, "avatar click");
		CommonUtil.openNameCard(
				controller.activity,
				controller.videoNode.getWorkId(), false, false);
		controller.activity.finish();
	}
}
