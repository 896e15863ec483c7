/*
 * Handles a click on slot 15 of the precious box: when CommonUtil reports connection type 0 it
 * only shows the network-unavailable toast, otherwise it asks the owning RoomTabFragment to open
 * the red packet.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class ActionClickListener implements View.OnClickListener {

    final RoomTabFragment owner;

    ActionClickListener(RoomTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (CommonUtil.getConnectionType(owner.getRoomContext()) == 0) {
            CommonUtil.showToastResId(owner.getRoomContext(), com.galmeto.meshow.room.ResourceIds.StringIds.network_unavailable);
        } else {
            owner.openRedPacket();
        }
    }

	
}
