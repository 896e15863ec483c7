/*
 * Runs room updates for RoomTabFragment on the handler's thread, keyed by Message.what. Codes 775
 * and 776 take a RoomUser from msg.obj and pass its fields to the fragment's mPubProcesser. Code
 * 837 decides from the fragment's tier counts whether the red packet dot and precious box slot 7
 * should show. The fragment posts 837 after it changes tier1Count, tier2Count or tier3Count, so it
 * must set those counts before posting.
 */
package com.galmeto.meshow.room.UI;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.model.RoomUser;

final class RedPacketMessageHandler extends Handler {

    final RoomTabFragment owner;

    RedPacketMessageHandler(RoomTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 775:
            // msg.obj must be a RoomUser for this code, because the cast fails on any other type.
            RoomUser user = (RoomUser) msg.obj;
            // Needs a non-empty avatar and a nonzero user id; otherwise the message is dropped.
            if (owner.mPubProcesser != null && !TextUtils.isEmpty(user.getAvatar()) && user.getUserId() != 0) {
                owner.mPubProcesser.addRedPacketMessage(user.getUserId(), user.getAvatar(), user.getCover(), user.getStatus(), user.getRank(), user.getTime(), user.getGender());
            }
            break;
        case 776:
            RoomUser roomUser = (RoomUser) msg.obj;
            // Uses the same guards as case 775, nested: an empty avatar or a zero user id drops
            // the message.
            if (owner.mPubProcesser != null && !TextUtils.isEmpty(roomUser.getAvatar())) {
                if (roomUser.getUserId() != 0) {
                    owner.mPubProcesser.addRedPacketMessage(roomUser.getJoinTime(), roomUser.getTag(), roomUser.getUserId(), roomUser.getAvatar(), roomUser.getCover(), roomUser.getLevel(), roomUser.getRank(), roomUser.getStatus(), roomUser.getPhone(), roomUser.getNote());
                    // When the value from getJoinTime equals AppState's own user id and mRoomBase
                    // exists, the handler also sends the request from
                    // SocketMessages.buildRequest10010307.
                    if (roomUser.getJoinTime() == AppState.getInstance().getMyUserId() && owner.mRoomBase != null) {
                        String liveDataMsg = SocketMessages.buildRequest10010307();
                        owner.mRoomBase.setSocketUrl(liveDataMsg);
                    }
                }
            }
            break;
        case 837:
            // show the free red packet count of the owner's level tier
            if (owner.mRoomOwner != null) {
                // Rich level picks the tier: up to 6 uses tier1Count, 7 to 11 uses tier2Count, and
                // 12 and above uses tier3Count. For example, level 9 with tier2Count 3 sets slot 7
                // visible with count 3 and hasNewPacket true.
                int rMemberLevel = owner.mRoomOwner.getRichLevel();
                if (rMemberLevel <= 6) {
                    if (owner.tier1Count > 0) {
                        if (owner.preciousBox != null) {
                            owner.preciousBox.setItemState(7, View.VISIBLE, owner.tier1Count);
                        }
                        owner.hasNewPacket = true;
                    } else {
                        owner.hasNewPacket = false;
                    }
                } else if (rMemberLevel <= 11) {
                    if (owner.tier2Count > 0) {
                        if (owner.preciousBox != null) {
                            owner.preciousBox.setItemState(7, View.VISIBLE, owner.tier2Count);
                        }
                        owner.hasNewPacket = true;
                    } else {
                        owner.hasNewPacket = false;
                    }
                } else {
                    if (owner.tier3Count > 0) {
                        if (owner.preciousBox != null) {
                            owner.preciousBox.setItemState(7, View.VISIBLE, owner.tier3Count);
                        }
                        owner.hasNewPacket = true;
                    } else {
                        owner.hasNewPacket = false;
                    }
                }
            } else {
                owner.hasNewPacket = false;
            }
            // Tab state 1 suppresses the dot even when the tier has packets, and the else branch
            // below then hides slot 7 again.
            if (owner.getTabState() == 1) {
                owner.hasNewPacket = false;
            }
            // This check comes after the tab state check, so pendingShow forces the dot on even in
            // tab state 1. It is cleared here, so it acts on one message only.
            if (owner.pendingShow) {
                owner.hasNewPacket = true;
                owner.pendingShow = false;
            }
            if (owner.hasNewPacket) {
                owner.setTabDotVisible(View.VISIBLE);
            } else {
                // Hiding also resets slot 7 to GONE with count 0, so no old count stays on the box
                // item.
                owner.setTabDotVisible(View.GONE);
                if (owner.preciousBox != null) {
                    owner.preciousBox.setItemState(7, View.GONE, 0);
                }
            }
            break;
        }
    }
}
