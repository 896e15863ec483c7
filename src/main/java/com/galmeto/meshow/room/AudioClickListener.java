package com.galmeto.meshow.room;

import android.view.View;

import java.io.File;

/**
 * The voice note's tip button: once a note is recorded it clears it (the file too), so a new one
 * can be held to record.
 */
final class AudioClickListener implements View.OnClickListener {
    final RoomPhotoPreView owner;

    AudioClickListener(RoomPhotoPreView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.audioReady) {
            return;
        }
        if (owner.mediaPlayer.isPlaying()) {
            owner.mediaPlayer.stop();
        }
        if (owner.audioPath != null) {
            new File(owner.audioPath).delete();
        }
        owner.audioPath = null;
        owner.audioDuration = 0;
        owner.playPosition = 0;
        owner.audioStopped = true;
        owner.audioReady = false;
        owner.playAudioLayout.setVisibility(View.GONE);
        owner.photoAudioLayout.setVisibility(View.VISIBLE);
        owner.audioTipsButton.setText(R.string.kk_public_audio_tips);
        owner.audioTipsButton.setBackgroundResource(R.drawable.kk_public_audio_bg);
        owner.onAudioStop();
    }
}
