package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.util.AppUtils;

/**
 * The recorded voice note: a tap plays it from the start, a tap while it plays pauses it.
 */
final class LayoutClickListener implements View.OnClickListener {
    final RoomPhotoPreView owner;

    LayoutClickListener(RoomPhotoPreView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.audioStopped) {
            owner.audioStopped = false;
            owner.playAudioStart.setBackgroundResource(R.drawable.kk_public_audio_pause);
            owner.playAudio();
        } else {
            if (owner.mediaPlayer.isPlaying()) {
                owner.playPosition = owner.mediaPlayer.getCurrentPosition();
                owner.mediaPlayer.stop();
            }
            owner.audioStopped = true;
            owner.playAudioStart.setBackgroundResource(R.drawable.kk_public_audio_start);
            owner.durationText.setText(AppUtils.formatDuration(owner.audioDuration));
        }
    }
}
