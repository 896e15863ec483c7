package com.galmeto.meshow.room;

import android.os.AsyncTask;

import com.galmeto.game.room.mode.AudioInfo;

/**
 * Turns a finished recording into the preview's voice note: the file and its length in whole
 * seconds (at least one).
 */
final class AudioTask extends AsyncTask<String, Void, AudioInfo> {
    final RoomPhotoPreView owner;
    private final long lengthMillis;

    AudioTask(RoomPhotoPreView owner, long lengthMillis) {
        this.owner = owner;
        this.lengthMillis = lengthMillis;
    }

    @Override
    protected AudioInfo doInBackground(String... paths) {
        if (paths.length == 0 || paths[0] == null) {
            return null;
        }
        AudioInfo info = new AudioInfo();
        info.setName(paths[0]);
        info.setDuration(Math.max(1, Math.round(lengthMillis / 1000.0)));
        return info;
    }

    @Override
    protected void onPostExecute(AudioInfo info) {
        owner.clearAudioTask();
        if (info != null && owner.audioListener != null) {
            owner.audioListener.onAudioLoaded(info);
        }
    }
}
