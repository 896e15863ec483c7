/*
 * On a click from the star button, builds a user card for the room owner, shows it through the
 * fragment's popup manager and places it at the bottom of the screen. A dismiss listener then
 * marks the card hidden, and clicks from other views are ignored.
 */
package com.galmeto.meshow.room.UI;

import android.view.Gravity;
import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UserCardView;

final class GameBoxClickListener implements View.OnClickListener {
	final PreciousBoxFragment fragment;

	GameBoxClickListener(PreciousBoxFragment boxFragment) {
		fragment = boxFragment;
	}

	public final void onClick(View v) {
		if (v.getId() == R.id.star_btn) {
			fragment.menuPopup = new UserCardView(fragment.getRoomActivity(), fragment, fragment.mRoomOwner);
			fragment.mPopupManager.showContent(fragment.menuPopup);
			fragment.mPopupManager.setOnDismissListener(new PopupDismissListener(fragment));
			fragment.mPopupManager.showAtGravity(Gravity.BOTTOM);
		}
	}
}
