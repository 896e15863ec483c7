/*
 * Seeks the panel's surface when the user drags the seek bar and keeps the controls visible while
 * doing so. Each change made by the user shows controlsView and restarts the 3-second delay of
 * handler message 17.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import com.galmeto.kkcommon.util.DebugLog;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PersonalVideoPanel owner;

    SeekBarListener(PersonalVideoPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code arrives with fromUser false and is not seeked, so the player's
        // own position is not fed back into it.
        if (fromUser) {
            owner.surface.seek(progress);
            owner.handler.removeMessages(17);
            owner.controlsView.setVisibility(View.VISIBLE);
            final Message msg = owner.handler.obtainMessage(17);
            owner.handler.sendMessageDelayed(msg, 3000L);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        DebugLog.logVerbose(owner.tag, ">> onStartTrackingTouch");
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        DebugLog.logVerbose(owner.tag, ">> onStopTrackingTouch");
    }
}
