/*
 * Wires the info view's callbacks into VertRoomFragment. onAction loads the side panel into the
 * popup panel and shows it at the bottom. onInfoShown opens a user card for the profile, and
 * onBack sends guests to the registration layout.
 */
package com.galmeto.game.room.bang.vert;

import android.view.Gravity;

import com.galmeto.game.room.popup.PopupPanel;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.model.UserProfile;

final class InfoPanelListener implements VertfullInfoView.InfoViewListener {
    final VertRoomFragment owner;

    InfoPanelListener(VertRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        // The side panel gets a new MemberListListener bound to this listener on every action.
        this.owner.sidePanel.setListener(new MemberListListener(this));
        ((PopupPanel) this.owner.panel).configure(this.owner.sidePanel);
        this.owner.panel.showAtGravity(Gravity.BOTTOM);
    }

    @Override
    public final void onInfoShown(UserProfile profile) {
        // The card is kept as the fragment's dialog so it can be refreshed later.
        this.owner.dialog = RoomDialogUtil.showRoomWidget(this.owner.getRoomActivity(), profile, this.owner.getRoomId(), new MemberListListener(this));
    }

    @Override
    public final boolean onBack() {
        // Returns false for a guest after showing the registration layout, and true for a
        // logged-in user.
        if (!this.owner.loggedIn) {
            this.owner.showRegLayout();
            return false;
        }
        return true;
    }
}
