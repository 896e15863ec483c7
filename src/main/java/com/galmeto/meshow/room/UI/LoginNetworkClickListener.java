/*
 * Handles a click that exits the room when RoomTabFragment.isUserLoggedIn() is true; otherwise, if
 * a connection exists, it hides the content layout, shows mChoiceSongLayout and sends the request
 * from SocketMessages.buildRequest10010216 through mRoomBase.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.util.CommonUtil;

final class LoginNetworkClickListener implements View.OnClickListener {

    final RoomTabFragment owner;

    LoginNetworkClickListener(RoomTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (RoomTabFragment.isUserLoggedIn()) {
            owner.exitRoom();
        } else {
            // Connection type 0 stops here with a toast, so neither layout changes and no request
            // is sent.
            if (CommonUtil.getConnectionType(owner.getRoomContext()) == 0) {
                CommonUtil.showToastResId(owner.getRoomContext(), com.galmeto.meshow.room.ResourceIds.StringIds.network_unavailable);
            } else {
                owner.mContentLayout.setVisibility(View.GONE);
                owner.mChoiceSongLayout.setVisibility(View.VISIBLE);
                String stringMsg = SocketMessages.buildRequest10010216();
                owner.mRoomBase.setSocketUrl(stringMsg);
            }
        }
    }
}
