/*
 * Handles a gift picked in the gift popup. When isUserLoggedIn is true it only dismisses the
 * popup. Otherwise it stores the recipient, gift and count on the host, sends the gift message
 * through the room base, and calls sendGift when the gift is stock or its total is within the
 * balance. GiftSendClickListener later reads these host fields to resend.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.poplayout.GiftPopContent;

final class GiftSendCallback implements GiftPopContent.ItemSelectListener {
    final AbstractRoomFragment host;

    GiftSendCallback(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onItemSelected(Gift gift, RoomMember member, int count) {
        if (host.isUserLoggedIn()) {
            host.mPopupManager.dismiss();
        } else {
            DebugLog.logDebug(AbstractRoomFragment.TAG, "=========== isGiftSending 1 ");
            host.mCurrentUser.setUserId(member.getUserId());
            host.mCurrentUser.setNickname(member.getNickname());
            int giftId = gift.getId();
            host.switchTab(0);

            String message = SocketMessages.buildSendGiftMessage(giftId,
                    member.getUserId(), count, gift instanceof StockGift);
            host.mRoomBase.setSocketUrl(message);
            // The total is getTime times count: for example, 100 and 3 give 300, which the next
            // check compares with MeshowSetting's balance.
            host.mTargetUserId = gift.getTime() * count;
            host.mTargetType = giftId;
            host.mSelectedItem = gift;
            host.mTargetCount = count;

            if (host.mSelectedItem instanceof StockGift
                    || host.mTargetUserId <= MeshowSetting.getInstance().getBalance()) {
                AbstractRoomFragment.sendGift(host);
            }

            DebugLog.logDebug(AbstractRoomFragment.TAG, "=========== isGiftSending true 2 ");
            // Stock gifts keep the popup open. Other gifts first install an empty dismiss listener
            // and then close the popup.
            if (!(gift instanceof StockGift)) {
                host.mPopupManager.setOnDismissListener(new EmptyDismissListener(this));
                host.mPopupManager.dismiss();
            }
        }
    }
}
