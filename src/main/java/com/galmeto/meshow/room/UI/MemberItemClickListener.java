/*
 * Handles a tap on a member list row while holding the outer layout's lock. It looks up the row's
 * member, skips the current user's own entries, records the row and toggles the selected member,
 * then sends handler message 1.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.meshow.AppState;

final class MemberItemClickListener implements AdapterView.OnItemClickListener {
	final GameRoomMemLayout.MemberListAdapter adapter;
	final GameRoomMemLayout layout;

	MemberItemClickListener(GameRoomMemLayout.MemberListAdapter memberadapter, GameRoomMemLayout gameroommemlayout) {
		adapter = memberadapter;
		layout = gameroommemlayout;
	}

	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		synchronized (adapter.outer.lock) {
			RoomMember member = null;
			if (position >= 0 && position < adapter.members.size()) {
				member = adapter.outer.adapter.getMember(position);
			}
			// A row is skipped when it is the user's own visible entry (not stealth, id equal to
			// the user id) or own stealth entry (stealth, id equal to the stealth id).
			if (member != null
					&& ((member.isStealth() || member.getUserId() != AppState.getInstance().getUserId()) && (!member.isStealth() || member.getUserId() != AppState
							.getInstance().getStealthId()))) {
				adapter.selectedPosition = position;
				// Tapping the member that is already selected clears the selection, and tapping
				// any other member makes it the selection.
				if (!member.equals(adapter.selectedMember)) {
					adapter.selectedMember = member;
				} else if (member.equals(adapter.selectedMember)) {
					adapter.selectedMember = null;
				}

				adapter.outer.handler.sendEmptyMessage(1);
			}
		}
	}
}
