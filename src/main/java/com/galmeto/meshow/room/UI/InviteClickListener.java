/*
 * Replaces the room content with the room rank layout for the owner's mRoomId, after sending the
 * request string from RoomMessageBuilder.buildRankRequest through the fragment's message sender
 * and dimming the chat bar.
 */
package com.galmeto.meshow.room.UI;

import com.galmeto.meshow.room.message.RoomMessageBuilder;
import android.view.View;

import com.galmeto.kkcommon.chat.socket.SocketMessages;

final class InviteClickListener implements View.OnClickListener {

    final RoomTabFragment owner;

    InviteClickListener(RoomTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // A room id of zero or below makes the click do nothing: no request is sent and no layout
        // changes.
        if (owner.mRoomId > 0) {
            String getAuthFriendsMsg = RoomMessageBuilder.buildRankRequest();
            owner.getMessageSender().setSocketUrl(getAuthFriendsMsg);
            owner.mContentLayout.setVisibility(4);
            owner.mChatBarView.setBarColor(com.galmeto.meshow.room.ResourceIds.ColorIds.bar_dim);
            owner.mRoomRankLayout.initRoom(owner.mRoomId, 0, 0);
            owner.mRoomRankLayout.setVisibility(0);
        }
    }
}
