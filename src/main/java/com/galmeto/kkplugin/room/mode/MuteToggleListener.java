/*
 * Toggles the pusher's push mute on each click and sets the panel's first toggle on when unmuted
 * and off when muted; with no pusher the click does nothing.
 */
package com.galmeto.kkplugin.room.mode;

import android.view.View;

final class MuteToggleListener implements View.OnClickListener {
    final RoomVideoController owner;

    MuteToggleListener(RoomVideoController ctrl) {
        owner = ctrl;
    }

    @Override
    public final void onClick(View v) {
        if (owner.getController() != null) {
            if (owner.getController().isPushMuted()) {
                owner.getController().setPushMuted(false);
                owner.controlPanel.getFirstToggle().setOn(true);
            } else {
                owner.getController().setPushMuted(true);
                owner.controlPanel.getFirstToggle().setOn(false);
            }
        }
    }
}
