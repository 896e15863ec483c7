package com.galmeto.game.room.bang.vert;

import com.galmeto.game.room.gift.GiftPop;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * Relays gift-panel actions to the owning fragment. A send goes out through the presenter only
 * while the user is logged in; otherwise it is silently dropped.
 */
final class GiftSendCallback implements GiftPop.GiftPopListener {
    final VertRoomFragment owner;

    GiftSendCallback(VertRoomFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onInsufficientBalance() {
        owner.showForceDialog();
    }

    @Override
    public final void onSend(Gift giftItem, RoomMember seatItem, int quantity) {
        if (owner.loggedIn) {
            DebugLog.logDebug(owner.tag, "=========== isGiftSending 1 ");
            // Stock gifts are flagged so the message builder can tell them apart from ordinary
            // gifts.
            boolean isStock = giftItem instanceof StockGift;
            String msg = SocketMessages.buildSendGiftMessage(giftItem.getId(), seatItem.getUserId(), quantity, isStock);
            owner.getPresenter().setSocketUrl(msg);
        }
    }
}
