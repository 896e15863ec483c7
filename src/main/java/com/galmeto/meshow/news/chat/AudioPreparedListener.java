/*
 * Starts playback once the MediaPlayer has finished preparing, then moves the owning AudioPlayer
 * to PLAYING and calls onPrepared with the current path on each listener. If start throws
 * IllegalStateException, the player goes to ERROR and listeners get onError instead. The log line
 * reads state before the lock is taken.
 */
package com.galmeto.meshow.news.chat;

import android.media.MediaPlayer;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.Iterator;

final class AudioPreparedListener implements
        MediaPlayer.OnPreparedListener {

    private final AudioPlayer owner;

    AudioPreparedListener(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        DebugLog.logVerbose(AudioPlayer.TAG, "onPrepared >> "
                + owner.currentPath + " state = " + owner.state);
        synchronized (owner.lock) {
            try {
                // start() throws IllegalStateException when the player is not in a startable
                // state, for example after it was reset or released before preparation finished.
                mp.start();
                // Set only after start returns, so listeners never hear onPrepared or see PLAYING
                // for a player that failed to start.
                owner.state = AudioPlayer.PlayState.PLAYING;
                for (final Iterator<AudioPlayer.AudioPlayerListener> iterator = owner.listeners.iterator(); iterator
                        .hasNext(); ) {
                    AudioPlayer.AudioPlayerListener listener = iterator.next();
                    listener.onPrepared(owner.currentPath);
                }
            } catch (final IllegalStateException exception) {
                exception.printStackTrace();
                owner.state = AudioPlayer.PlayState.ERROR;
                for (final Iterator<AudioPlayer.AudioPlayerListener> iterator = owner.listeners.iterator(); iterator
                        .hasNext(); ) {
                    final AudioPlayer.AudioPlayerListener listener = iterator.next();
                    listener.onError(owner.currentPath);
                }
            }
        }
    }
}
