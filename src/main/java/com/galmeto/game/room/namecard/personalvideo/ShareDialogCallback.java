/*
 * When notified, shows a two-button popup in the PersonalVideo's bottom bar, wiring
 * ConfirmClickListener to the primary button and CancelClickListener to the secondary one.
 */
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
        // A showing bar is dismissed before the popup is attached.
        if (this.owner.bottomBar.isShowing()) {
            this.owner.bottomBar.dismiss();
        }
        // A new popup and a new pair of listeners are built on every call, each bound back to this
        // callback's owner.
        final OnClickPopup clickPopup = PopupFactory.createPopup(this.owner);
        clickPopup.setPrimaryClickListener(new ConfirmClickListener(this));
        clickPopup.setSecondaryClickListener(new CancelClickListener(this));
        this.owner.bottomBar.showContent(clickPopup);
        this.owner.bottomBar.showAtGravity(80);
    }
}
