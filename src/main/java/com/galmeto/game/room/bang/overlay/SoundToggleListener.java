/*
 * Flips TopBarManager's soundOn flag on each click and swaps the sound icon to match. It reports a
 * room sound event with value 0 for off and 1 for on, then tells the manager's countListener, if
 * one is set, the new state.
 */
package com.galmeto.game.room.bang.overlay;

import android.view.View;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.StatsEvents;

final class SoundToggleListener implements android.view.View.OnClickListener {
    final TopBarManager owner;

    SoundToggleListener(TopBarManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The branch is chosen by the state before the click: true switches sound off, false
        // switches it on.
        if (this.owner.soundOn) {
            this.owner.soundOn = false;
            this.owner.soundIcon.setImageResource(ResourceIds.DrawableRes.soundOff);
            this.owner.host.getRoomActivity();
            com.galmeto.kkcommon.util.StatsEvents.reportRoomEvent(StatsEvents.CATEGORY_ROOM, StatsEvents.KEY_SOUND, this.owner.host.getRoomId(), 0);
        } else {
            this.owner.soundOn = true;
            this.owner.soundIcon.setImageResource(ResourceIds.DrawableRes.soundOn);
            this.owner.host.getRoomActivity();
            com.galmeto.kkcommon.util.StatsEvents.reportRoomEvent(StatsEvents.CATEGORY_ROOM, StatsEvents.KEY_SOUND, this.owner.host.getRoomId(), 1);
        }
        if (this.owner.countListener != null) {
            // The listener gets the value after the flip, so true means sound was just turned on.
            this.owner.countListener.onToggle(this.owner.soundOn);
        }
    }
}
