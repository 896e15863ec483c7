/*
 * Forwards a click to the owner's clickListener only when isAttention is false and a listener is
 * set.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class ViewClickForwarder implements View.OnClickListener {

	final RoomAttentionView owner;

	ViewClickForwarder(RoomAttentionView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (!owner.isAttention) {
			if (null != owner.clickListener)
				owner.clickListener.onClick(v);
		}
	}

}
