/*
 * Forwards gift popup callbacks to BangRoomFragment. An insufficient-balance report calls
 * owner.onPlayStart(). A send request is turned into a send-gift socket message and handed to the
 * presenter's setSocketUrl, but only when the owner is logged in.
 */
package com.galmeto.game.room.bang.overlay;

import com.galmeto.kkcommon.model.RoomMember;

final class GiftSendListener implements com.galmeto.game.room.gift.GiftPopup.GiftSendCallback {
    final BangRoomFragment owner;

    GiftSendListener(BangRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onInsufficientBalance() {
        this.owner.onPlayStart();
    }

    @Override
    public final void onSendGift(com.galmeto.kkcommon.room.gift.Gift gift, RoomMember recipient, int giftCount) {
        // A guest's send is dropped here with no message and no feedback.
        if (this.owner.loggedIn) {
            com.galmeto.kkcommon.util.DebugLog.logDebug(BangRoomFragment.TAG, "=========== isGiftSending 1 ");

            // The last argument marks whether the gift is a StockGift, so stock and ordinary gifts
            // produce different messages from the same ids.
            String msg = com.galmeto.kkcommon.chat.socket.SocketMessages.buildSendGiftMessage(
                    gift.getId(), recipient.getUserId(), giftCount,
                    gift instanceof com.galmeto.kkcommon.room.gift.StockGift);

            this.owner.getPresenter().setSocketUrl(msg);
        }
    }
}
