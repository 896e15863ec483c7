/*
 * Links the top bar's count toggle to danmaku: showing the toggle enables the danmaku controller,
 * and hiding it disables it.
 */
package com.galmeto.game.room.bang.overlay;

import com.galmeto.game.room.FollowCardView;

final class BangPanelToggleListener implements FollowCardView.OnToggleListener {

	final BangRoomFragment owner;

	BangPanelToggleListener(BangRoomFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onToggle(boolean isShown) {
		if (isShown) {
			owner.danmakuController.enable();
		} else {
			owner.danmakuController.disable();
		}
	}
}
