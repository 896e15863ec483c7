package com.galmeto.meshow.room;

import android.media.MediaPlayer;

import com.galmeto.meshow.util.AppUtils;

/**
 * The voice note played to its end: back to the play icon and the note's length.
 */
final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final RoomPhotoPreView owner;

    AudioCompletionListener(RoomPhotoPreView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.audioStopped = true;
        owner.playPosition = 0;
        owner.playAudioStart.setBackgroundResource(R.drawable.kk_public_audio_start);
        owner.durationText.setText(AppUtils.formatDuration(owner.audioDuration));
    }
}
