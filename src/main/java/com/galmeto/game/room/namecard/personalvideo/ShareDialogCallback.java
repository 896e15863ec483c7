package com.galmeto.game.room.namecard.personalvideo;

import com.galmeto.kkcommon.popup.OnClickPopup;
import com.galmeto.kkcommon.popup.PopupFactory;

final class ShareDialogCallback implements PersonalVideo.PlaybackListener {
    final PersonalVideo owner;

    ShareDialogCallback(PersonalVideo owner) {
        this.owner = owner;
    }

    @Override
    public final void onPlaybackChanged() {
        // If hide() reports true, the bar is shown again before the popup is attached.
        if (this.owner.bottomBar.hide()) {
            this.owner.bottomBar.show();
        }
        // In this popup the primary action opens login and the secondary opens registration.
        final OnClickPopup clickPopup = PopupFactory.createPopup(this.owner);
        clickPopup.setPrimaryClickListener(new ConfirmClickListener(this));
        clickPopup.setSecondaryClickListener(new CancelClickListener(this));
        this.owner.bottomBar.showPopup(clickPopup);
        this.owner.bottomBar.setAutoHideDelay(80);
    }
}
