/*
 * Acts only once the fragment has a positive room id: it sends a rank request string through the
 * presenter's socket, then hides the content layout, dims the chat bar and shows the room rank
 * layout for that room.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.message.RoomMessageBuilder;

final class PreciousBoxClickListener implements View.OnClickListener {
	final PreciousBoxFragment fragment;

	PreciousBoxClickListener(PreciousBoxFragment boxFragment) {
		fragment = boxFragment;
	}

	public final void onClick(View v) {
		if (fragment.mRoomId > 0) {
			String msg = RoomMessageBuilder.buildRankRequest();
			fragment.getPresenter().setSocketUrl(msg);

			fragment.mContentLayout.setVisibility(View.INVISIBLE);
			fragment.mChatBarView.setBarColor(R.color.kk_transparent_30);
			fragment.mRoomRankLayout.initRoom(fragment.mRoomId, 0, 0);
			fragment.mRoomRankLayout.setVisibility(View.VISIBLE);
		}
	}
}
