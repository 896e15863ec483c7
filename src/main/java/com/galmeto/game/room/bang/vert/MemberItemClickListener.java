package com.galmeto.game.room.bang.vert;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.util.DebugLog;

final class MemberItemClickListener implements AdapterView.OnItemClickListener {

	final RoomMemberHlist owner;

	MemberItemClickListener(RoomMemberHlist list) {
		this.owner = list;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		DebugLog.logVerbose("ThisRankListView", "onItemClick  : " + position);
		// The last adapter position is a load-more item, not a member. For example, with 11 items,
		// position 10 calls onAction.
		if (position == owner.adapter.getCount() - 1) {
			if (owner.listener != null) {
				owner.listener.onAction();
			}
		} else {
			if (owner.listener != null) {
				owner.listener.onMemberClick(owner.adapter.getUser(position));
			}
		}
	}

}
