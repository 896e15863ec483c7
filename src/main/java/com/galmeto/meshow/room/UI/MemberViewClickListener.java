/*
 * Handles a click on a member action view under the outer layout's lock. The Integer tag gives the
 * operator and the app_name-keyed tag gives the row position. It clears the selected member, sends
 * message 2 for operator 8 and 1 otherwise, then reports the choice to the listener.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.meshow.room.R;

final class MemberViewClickListener implements View.OnClickListener {
	final GameRoomMemLayout.MemberListAdapter adapter;

	MemberViewClickListener(GameRoomMemLayout.MemberListAdapter memberadapter) {
		adapter = memberadapter;
	}

	public final void onClick(View view) {
		synchronized (adapter.outer.lock) {
			if (view.getTag() != null && (view.getTag()) instanceof Integer) {
				int operator = ((Integer) view.getTag()).intValue();
				// Assumes that the keyed position tag is set whenever the main tag is an Integer.
				int position = ((Integer) view.getTag(R.string.app_name)).intValue();
				adapter.selectedMember = null;

				if (operator == 8) {
					adapter.outer.handler.sendEmptyMessage(2);
				} else {
					adapter.outer.handler.sendEmptyMessage(1);
				}

				if (adapter.outer.listener != null) {
					adapter.outer.listener.onItemSelected(operator, (RoomMember) adapter.members.get(position));
				}
			}

		}
	}
}
