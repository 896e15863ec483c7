/*
 * Routes actions from the guard purchase popup, logging each one first. Action 1 closes the guard
 * popup and 2 opens the shop for this room with type 2. Action 3 exits the room when
 * isUserLoggedIn is true and otherwise calls performAction, and 4 clears mIsInRoom. Other codes
 * only log.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.poplayout.GuardBuyPopup;

final class GuardMenuCallback implements GuardBuyPopup.PopupListener {
    final AbstractRoomFragment host;

    GuardMenuCallback(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onPopupAction(int action, long value, String extra) {
        // The log always ends in " 0 null": for example, action 2 logs "guardMenuListener:2 0
        // null", and value and extra are left out.
        StringBuilder logMessage = new StringBuilder()
                .append("guardMenuListener:")
                .append(action)
                .append(" 0 ").append((String) null);
        DebugLog.logInfo(AbstractRoomFragment.TAG, logMessage.toString());

        switch (action) {
            case 1:
                // Dismisses only when the showing popup is still a GuardBuyPopup.
                if (host.mPopupManager != null && host.mPopupManager.getContent() instanceof GuardBuyPopup
                        && host.mPopupManager.isShowing()) {
                    host.mPopupManager.dismiss();
                }
                break;
            case 2:
                host.openShopUrl(host.mRoomId, 2);
                break;
            case 3:
                if (host.isUserLoggedIn()) {
                    host.mPopupManager.dismiss();
                    host.exitRoom();
                } else {
                    host.performAction();
                }
                break;
            case 4:
                host.mIsInRoom = false;
                break;
            default:
                break;
        }
    }
}
