package com.galmeto.game.room.namecard.personalvideo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * The two controllers of the personal video page (the portrait panel and the landscape controls):
 * both listen to the VideoSurface's player and surface, and PersonalVideo shows one at a time.
 */
public abstract class BasePersonalVideoPanel implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    final Activity activity;

    BasePersonalVideoPanel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Milliseconds as minutes and seconds, e.g. 65000 gives "01:05".
     */
    static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * True while this controller is the one PersonalVideo shows.
     */
    final boolean isShowing() {
        return activity instanceof PersonalVideo && ((PersonalVideo) activity).activeController == this;
    }

    /** A tap on the video surface. */
    abstract void onSurfaceClick();
}
