/*
 * Callback interface that receives a single AudioInfo through onAudioInfo.
 */
package com.galmeto.game.room.mode;

public interface AudioInfoListener {
    public void onAudioInfo(AudioInfo info);
}
