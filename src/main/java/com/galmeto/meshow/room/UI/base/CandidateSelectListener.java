/*
 * Applies a pick from the candidate popup by changing the shared current chat target object in
 * place rather than replacing it, then updates the name label and dismisses the popup.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.meshow.room.ResourceIds.DrawableIds;
import com.galmeto.meshow.room.ResourceIds.StringIds;
import com.galmeto.meshow.room.poplayout.OptionPopup;

import java.util.ArrayList;

final class CandidateSelectListener implements OptionPopup.OnOptionSelectedListener {
	final CandidateListClickListener parent;
	final ArrayList list;
	final com.galmeto.kkcommon.model.RoomMember selected;

	CandidateSelectListener(CandidateListClickListener parentListener, ArrayList candidates,
			com.galmeto.kkcommon.model.RoomMember member) {
		parent = parentListener;
		list = candidates;
		selected = member;
	}

	@Override
	public final void onItemSelected(int position) {
		// Valid positions run from 0 to list.size() inclusive, because index 0 is the "all" entry.
		// Out-of-range positions are ignored and leave the popup open.
		if (position >= 0 && position <= list.size()) {
			if (position == 0) {
				// User id -1 together with the "all" label marks chatting to everyone. An active
				// emoji state is also turned off here, and its icon is reset.
				selected.setUserId(-1L);
				selected.setNickname(parent.owner.activity.getString(StringIds.chat_to_all));
				parent.owner.nameText.setText(selected.getNickname());
				if (parent.owner.emoActive) {
					parent.owner.emoActive = false;
					parent.owner.iconView.setImageResource(DrawableIds.chat_icon_normal);
				}
			} else {
				com.galmeto.kkcommon.model.RoomMember selectedMember = (com.galmeto.kkcommon.model.RoomMember) list.get(position - 1);
				parent.owner.nameText.setText(selectedMember.getNickname());
				selected.setUserId(selectedMember.getUserId());
				selected.setNickname(selectedMember.getNickname());
			}
			parent.owner.parentPanel.getRoomOwner().dismiss();
		}
	}
}
