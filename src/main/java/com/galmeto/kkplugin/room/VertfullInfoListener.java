/*
 * Handles taps on the info view. A detail tap loads the current user into the member list panel
 * and shows it in the ChatRoom popup at the bottom. A user tap opens the room widget for the
 * controller's current user, with no listener.
 */
package com.galmeto.kkplugin.room;

import android.view.Gravity;

import com.galmeto.game.room.bang.vert.VertfullInfoView;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkplugin.PluginManager;

final class VertfullInfoListener implements VertfullInfoView.InfoViewListener {
    
    final RoomMemberController owner;
    
    VertfullInfoListener(RoomMemberController owner) {
        this.owner = owner;
    }

    public final void onDetailClick() {
        if (owner.memberList != null) {
            // Nothing happens until setCurrentUser has stored a user.
            if (owner.currentUser != null) {
                owner.memberList.setRoomInfo(owner.currentUser);
                ((ChatRoom)owner.context).getPopup().setContent(owner.memberList);
                ((ChatRoom)owner.context).getPopup().show(Gravity.BOTTOM);
            }
        }
    }

    public final void onUserClick(UserProfile u) {
        RoomDialogUtil.showRoomWidget(owner.context, owner.currentUser, PluginManager.getInstance().getUserId(), null);
    }

    public final boolean isDetailEnabled() {
        // Returns true in every case, so the detail action is reported as enabled.
        return true;
    }
    
}
