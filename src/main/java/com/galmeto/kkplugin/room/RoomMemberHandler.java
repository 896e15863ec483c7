/*
 * Runs controller updates on the handler's thread, picking the action by message code. Code 1
 * hides the avatar when the signed-in user is not the room owner. Code 3 passes arg1 as the user
 * count, code 4 refreshes room info from the current user, and code 5 passes a Long from obj as
 * the income value.
 */
package com.galmeto.kkplugin.room;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkplugin.PluginManager;

final class RoomMemberHandler extends Handler {
    
    final RoomMemberController owner;
    
    RoomMemberHandler(RoomMemberController owner) {
        this.owner = owner;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (owner.roomId != PluginManager.getInstance().getUserId()) {
                    owner.hideAvatarImage(false);
                }
                break;
            case 3:
                int count = msg.arg1;
                if (owner.infoView != null) {
                    owner.infoView.onUserCount(count);
                }
                break;
            case 4:
                // Message 4 does nothing until setCurrentUser has stored a user.
                if (owner.infoView != null && owner.currentUser != null) {
                    owner.infoView.updateRoomInfo(owner.currentUser);
                }
                break;
            case 5:
                // obj must be a Long, as postRoomId sets it; any other type throws
                // ClassCastException.
                Long income = (Long) msg.obj;
                if (owner.infoView != null) {
                    owner.infoView.onIncomeRefresh(income.longValue());
                }
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
    
}
