/*
 * Toggles playback from the play button and keeps the handler's messages in step. Pausing, done
 * only when pause reports success, shows the play image, stops the progress chain (16) and the
 * auto-hide (17), and forces both bars visible. Starting, again only on success, enables the seek
 * bar, starts the progress chain if none is pending and restarts the three-second auto-hide.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.os.Message;
import android.view.View;

import com.galmeto.game.room.ResourceIds;

final class PlayPauseClickListener implements View.OnClickListener {
    final PersonalVideoControls owner;

    PlayPauseClickListener(PersonalVideoControls owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.videoSurface.isPlaying()) {
            if (owner.videoSurface.pause()) {
                owner.playButton.setImageResource(ResourceIds.DrawableRes.video_play);
                owner.handler.removeMessages(16);
                owner.handler.removeMessages(17);
                owner.controlBar.setVisibility(View.VISIBLE);
                owner.topBar.setVisibility(View.VISIBLE);
            }
        } else if (owner.videoSurface.start()) {
            owner.progressBar.setEnabled(true);
            owner.playButton.setImageResource(ResourceIds.DrawableRes.video_pause);
            if (!owner.handler.hasMessages(16)) {
                Message msg = owner.handler.obtainMessage(16);
                owner.handler.sendMessage(msg);
            }
            owner.handler.removeMessages(17);
            Message m = owner.handler.obtainMessage(17);
            owner.handler.sendMessageDelayed(m, 3000);
        }
    }
}
