/*
 * On click, tells the fragment the keyboard is hidden and then hides the keyboard for its input
 * field.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class ShareClickListener implements View.OnClickListener {

	final VertRoomFragment owner;

	ShareClickListener(VertRoomFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onClick(View v) {
		owner.onKeyboardHidden();
		CommonUtil.hideKeyboard(owner.getRoomActivity(), owner.inputEdit);
	}

}
