/*
 * Reports action 9 when the family label is tapped, passing the view's tag in the user-id slot.
 * Untagged views do nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class NotifyTagActionListener implements View.OnClickListener {

	final RoomMemberPopMenu host;
	NotifyTagActionListener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		if (host.mActionListener != null && v.getTag() != null) {
			// updateViews sets the tag to the category sort value. The Integer is widened to long,
			// so a non-Integer tag would throw ClassCastException.
			host.mActionListener.onAction( 9, (Integer)v.getTag(),
					host.mUserName, host.mIsHost);
		}
	}
}
