/*
 * Puts the chat-target label back to its closed background when the candidate popup is dismissed,
 * undoing the open background set when the list was shown.
 */
package com.galmeto.meshow.room.UI.base;

import android.widget.PopupWindow;

final class CandidatePopupDismissListener implements PopupWindow.OnDismissListener {
	final CandidateListClickListener parent;

	CandidatePopupDismissListener(CandidateListClickListener listener) {
		parent = listener;
	}

	@Override
	public final void onDismiss() {
		parent.owner.nameText.setBackgroundResource(com.galmeto.meshow.room.ResourceIds.DrawableIds.chat_to_bg);
	}
}
