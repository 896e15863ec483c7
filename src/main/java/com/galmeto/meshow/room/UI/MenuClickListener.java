/*
 * Opens the red packet through the fragment, unless the connection type reports 0, in which case
 * it shows the network-failed toast instead.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.R;

final class MenuClickListener implements View.OnClickListener {
	final PreciousBoxFragment fragment;

	MenuClickListener(PreciousBoxFragment boxFragment) {
		fragment = boxFragment;
	}

	public final void onClick(View v) {
		if (CommonUtil.getConnectionType(fragment.getRoomActivity()) == 0) {
			CommonUtil.showToastResId(fragment.getRoomActivity(), R.string.user_plane_network_failed);
		} else {
			fragment.openRedPacket();
		}
	}
}
