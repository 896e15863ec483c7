/*
 * Toggles playback on the panel's surface and keeps the play/pause icon and the handler messages
 * in step with it. Pausing shows the controls and cancels messages 16 and 17. Starting enables the
 * seek bar, posts 16 if none is pending, and schedules a fresh 17 after 3 seconds, replacing any
 * earlier one.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.os.Message;
import android.view.View;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

final class PlayClickListener implements View.OnClickListener {
    final PersonalVideoPanel owner;

    PlayClickListener(PersonalVideoPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.surface.isPlaying()) {
            // The icon, messages and controls change only if pause reports success.
            if (owner.surface.pause()) {
                owner.playPauseButton.setImageResource(ResourceIds.DrawableRes.playIcon);
                owner.handler.removeMessages(16);
                owner.handler.removeMessages(17);
                owner.controlsView.setVisibility(View.VISIBLE);
            }
        } else {

            DebugLog.logVerbose(owner.tag, "playBtn onClick, player state : " + owner.surface.getState());
            // The state is read before start changes it; if playback had completed, a successful
            // start also resets progressCallback for the replay.
            boolean isCompleted = owner.surface.getState() == VideoSurface.State.Completed;

            if (owner.surface.start()) {
                owner.progressBar.setEnabled(true);
                owner.playPauseButton.setImageResource(ResourceIds.DrawableRes.pauseIcon);
                // Message 16 is posted at most once, so repeated starts do not queue duplicates.
                if (!owner.handler.hasMessages(16)) {
                    Message msg = owner.handler.obtainMessage(16);
                    owner.handler.sendMessage(msg);
                }
                owner.handler.removeMessages(17);
                Message msg = owner.handler.obtainMessage(17);
                owner.handler.sendMessageDelayed(msg, 3000L);
                
                if (isCompleted) {
                    owner.progressCallback.reset();
                }
            }
        }
    }
}
