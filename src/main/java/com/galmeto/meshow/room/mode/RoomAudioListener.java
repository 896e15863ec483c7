package com.galmeto.meshow.room.mode;

import com.galmeto.game.room.mode.AudioInfo;

/**
 * Told when a recorded clip is ready (its length and file) and when its playing stopped.
 */
public interface RoomAudioListener {
    void onAudioLoaded(AudioInfo audioInfo);

    void onAudioStop();
}
