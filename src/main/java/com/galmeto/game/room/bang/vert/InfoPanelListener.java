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
        // The listener is set before configure and show, so the side panel is wired when it
        // appears.
        this.owner.sidePanel.setListener(this.owner.infoListener);
        ((PopupPanel) this.owner.panel).configure(this.owner.sidePanel);
        this.owner.panel.showAt(Gravity.BOTTOM);
    }

    @Override
    public final void onInfoShown(UserProfile profile) {
        // The popup is kept on the fragment so it can be reached later.
        this.owner.infoPopup = RoomDialogUtil.showRoomWidget(this.owner.getRoomActivity(), profile, this.owner.getRoomId(), new InfoCardListener(this));
    }

    @Override
    public final boolean onBack() {
        // Returns false and opens login when logged out, and true otherwise.
        if (!this.owner.loggedIn) {
            this.owner.showLogin();
            return false;
        }
        return true;
    }
}
