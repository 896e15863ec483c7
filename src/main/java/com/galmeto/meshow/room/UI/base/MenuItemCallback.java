/*
 * Routes GoldMatchPopup actions. The popup manager is dismissed before any action. Then action 1
 * dismisses again if a GoldMatchPopup is still showing, 2 opens the shop for the room with type 2,
 * and 3 opens the given user's profile. Other codes do nothing more.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.meshow.room.poplayout.GoldMatchPopup;

final class MenuItemCallback implements GoldMatchPopup.OnActionListener {
    final AbstractRoomFragment host;

    MenuItemCallback(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onAction(int action, long userId) {
        host.mPopupManager.dismiss();

        switch (action) {
            case 1:
                if (host.mPopupManager != null && host.mPopupManager.getContent() instanceof GoldMatchPopup
                        && host.mPopupManager.isShowing()) {
                    host.mPopupManager.dismiss();
                }
                break;
            case 2:
                host.openShopUrl(host.mRoomId, 2);
                break;
            case 3:
                host.openUserProfile(userId);
                break;
            default:
                break;
        }
    }
}
