/*
 * Reacts to a MediaPlayer error by setting the owning AudioPlayer to ERROR and passing the current
 * path to each registered listener's onError, all under the owner's lock. Unlike completion,
 * currentPath is left set here.
 */
package com.galmeto.meshow.news.chat;

import android.media.MediaPlayer;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.Iterator;

final class AudioErrorListener implements MediaPlayer.OnErrorListener {

    private final AudioPlayer owner;

    AudioErrorListener(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        boolean flag = false;
        synchronized (owner.lock) {
            DebugLog.logError(AudioPlayer.TAG, "onError >> "
                    + owner.currentPath + "  what = " + what + " extra = "
                    + extra);
            owner.state = AudioPlayer.PlayState.ERROR;
            for (final Iterator<AudioPlayer.AudioPlayerListener> iterator = owner.listeners.iterator(); iterator
                    .hasNext(); ) {
                AudioPlayer.AudioPlayerListener listener = iterator.next();
                listener.onError(owner.currentPath);
            }
        }
        // Returning false tells MediaPlayer the error was not handled, so the platform then also
        // calls the completion listener, which reports onStop and clears the path.
        return flag;
    }
}
