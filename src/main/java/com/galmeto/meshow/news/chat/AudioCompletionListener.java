/*
 * Marks the owning AudioPlayer COMPLETE when the MediaPlayer finishes a track. It then calls
 * onStop with the current path on every registered listener and clears the path. All of this runs
 * under the owner's lock, so state, listener list and path change together.
 */
package com.galmeto.meshow.news.chat;

import android.media.MediaPlayer;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.Iterator;

final class AudioCompletionListener implements
        MediaPlayer.OnCompletionListener {

    private final AudioPlayer owner;

    AudioCompletionListener(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        synchronized (owner.lock) {
            DebugLog.logDebug(AudioPlayer.TAG, "onCompletion >> "
                    + owner.currentPath);
            owner.state = AudioPlayer.PlayState.COMPLETE;
            for (final Iterator<AudioPlayer.AudioPlayerListener> iterator = owner.listeners.iterator(); iterator
                    .hasNext(); ) {
                AudioPlayer.AudioPlayerListener listener = iterator.next();
                listener.onStop(owner.currentPath);
            }
            // Cleared only after the loop, so each listener's onStop still receives the path that
            // just finished rather than null.
            owner.currentPath = null;
        }
    }
}
