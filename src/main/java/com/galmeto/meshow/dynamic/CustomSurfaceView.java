/*
 * Plays one video URL on its own surface and drives playback controls that the owner hands in. The
 * owner calls bindControls, and then setVideoUrl, before the surface exists, because the surface
 * and player callbacks use those widgets. surfaceCreated resets the MediaPlayer, loads the URL and
 * prepares it in the background. onPrepared then fits the view to the video, fills in the duration
 * and time label, and starts playback through togglePlayPause. While the video plays,
 * ProgressRunnable moves the seek bar and time on progressHandler. Completion goes through
 * SurfaceCompletionListener, which rewinds the controls and then tells the owner's completion
 * listener.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppLog;
import com.galmeto.meshow.widget.AnimLoadingBar;

import java.util.Formatter;
import java.util.Locale;

/**
 * 自定义带播放进度的SurfaceView
 */
public class CustomSurfaceView extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    /**
     * Created once in initPlayer; release sets it to null, and release, surfaceDestroyed and
     * ProgressRunnable check for that.
     */
    private MediaPlayer mediaPlayer;
    /**
     * In milliseconds; it stays 0 until onPrepared reads it, and from then on it is also the seek
     * bar's maximum.
     */
    int duration = 0;
    private AnimLoadingBar loadingBar;
    String videoUrl;
    MediaPlayer.OnCompletionListener completionListener;
    SeekBar progressBar;
    ImageButton playButton;
    int videoWidth;
    /**
     * Only a starting value; onPrepared overwrites both size fields with the fitted size.
     */
    int videoHeight = 320;

    SurfaceHolder surfaceHolder;

    public static final String LOG_TAG = CustomSurfaceView.class.getSimpleName();

    /**
     * The first togglePlayPause call with a non-empty URL clears this and only starts the player;
     * later calls switch between start and pause.
     */
    boolean firstPlay = true;

    Context context;

    Formatter timeFormatter;

    StringBuilder timeBuilder;

    View controlView;

    TextView timeText;

    ImageView coverImage;

    Display display;

    private boolean drawPlayingState = false;

    private static final int[] PLAYING_STATE= {
        R.attr.state_playing
    };

    /**
     * Only pause sets this, and only when it really paused a playing video; resume restarts that
     * video and clears the flag, so a video paused with the play button is left paused.
     */
    private boolean wasPlayingBeforePause = false;

    /**
     * At 50 ms the bar and time label update about 20 times a second.
     */
    int progressIntervalMs = 50;

    Handler progressHandler = new Handler();

    Runnable progressRunnable = new ProgressRunnable(this);

    public CustomSurfaceView(Context context) {
        super(context);
        this.context = context;
        initPlayer();
    }

    public CustomSurfaceView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initPlayer();
    }

    /**
     * Splits whole seconds into h:mm:ss and drops the hour part when it is 0; for example,
     * 3,725,000 ms gives 3725 s, which is "1:02:05", and 125,000 ms gives "02:05".
     */
    final String formatTime(int millis) {
        int totalSeconds = millis / 1000;

        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        // The formatter appends to the shared builder, so without this reset every label would
        // hold all the earlier ones. Each call's toString copies the text before the next call
        // clears it.
        timeBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private void initPlayer() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Older Android versions need this push-buffer type before a MediaPlayer can draw on the
        // surface; newer versions set it themselves.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        // This replaces the listener set a few lines above, so completion reaches onCompletion
        // through SurfaceCompletionListener, which also notifies the owner.
        mediaPlayer.setOnCompletionListener(new SurfaceCompletionListener(this));

        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());


    }

    /**
     * Stops the progress ticks, shows the play icon, zeroes the bar and label, and rewinds the
     * player, so the next start plays from the beginning.
     */
    final void resetUi() {
        progressHandler.removeCallbacks(progressRunnable);
        playButton.setImageResource(R.drawable.kk_dynamic_details_play);
        progressBar.setProgress(0);
        timeText.setText(formatTime(0) + "/" + formatTime(duration));
        seekTo(0);
    }

    public final void pause() {
        // No progress callback has to be removed here, because ProgressRunnable stops reposting
        // itself once isPlaying is false.
        if(mediaPlayer.isPlaying()) {
            wasPlayingBeforePause = true;
            playButton.setImageResource(R.drawable.kk_dynamic_details_play);
            mediaPlayer.pause();
        }
    }

    public final void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

    public final void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public final void setDisplay(Display display) {
        this.display = display;
    }

    public final void bindControls(View controlView, SeekBar progress,
            ImageButton playButton, TextView timeText, ImageView coverImg, AnimLoadingBar loadingBar) {
        this.controlView = controlView;
        this.progressBar = progress;
        this.playButton = playButton;
        this.timeText = timeText;
        this.coverImage = coverImg;
        this.loadingBar = loadingBar;
    }

    public final void setVideoUrl(String url) {
        videoUrl = url;
        try {
            TextUtils.isEmpty(videoUrl);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public final void resume() {
        // Restarts only a video that pause stopped, and only while the surface is still valid to
        // draw on.
        if (!mediaPlayer.isPlaying() && wasPlayingBeforePause && surfaceHolder.getSurface().isValid()) {
            AppLog.info(LOG_TAG, "1122===resume  CustomSurfaceView");
            playButton.setImageResource(R.drawable.kk_dynamic_details_stop);
            mediaPlayer.start();
            progressHandler.postDelayed(progressRunnable, progressIntervalMs);
            wasPlayingBeforePause = false;
        }
    }

    /**
     * Returns whether the video was playing before the call. Both an empty URL and the first play
     * return false; VideoPlayView treats false as "playing now" and then schedules the controls to
     * hide.
     */
    public final boolean togglePlayPause() {
        // Sets the cover's background to color 0, which is fully transparent.
        coverImage.setBackgroundColor(0);

        // If the url is empty, return.
        if (!TextUtils.isEmpty(videoUrl)) {
            // First play
            if (firstPlay) {
                try {
                    firstPlay = false;
                    mediaPlayer.start();
                    progressHandler.postDelayed(progressRunnable, progressIntervalMs);
                    playButton.setImageResource(R.drawable.kk_dynamic_details_stop);
                } catch (IllegalStateException e) {
                    AppLog.debug(LOG_TAG, e.getMessage());
                }
                // Returns false even when start threw, so callers act as if playback had begun.
                return false;
            }

            boolean isPlaying = mediaPlayer.isPlaying();
            if (isPlaying) {
                playButton.setImageResource(R.drawable.kk_dynamic_details_play);
                mediaPlayer.pause();
            } else {
                playButton.setImageResource(R.drawable.kk_dynamic_details_stop);
                mediaPlayer.start();
                progressHandler.postDelayed(progressRunnable, progressIntervalMs);
            }
            // For example, a playing video is paused and the method returns true; a paused video
            // is started, the progress ticks are posted again, and the method returns false.
            return isPlaying;
        }
        return false;
    }

    public final void release() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The player is null by now, so this only hides the play button and skips stop and reset.
        surfaceDestroyed(surfaceHolder);
    }

    public final int getDuration() {
        return duration;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percentage) {
        AppLog.debug(LOG_TAG, "mediaplayer buffering:" + percentage + "%");
        // Turns the buffered percentage into the seek bar's range; for example, 40% of a 180,000
        // ms max is 72,000. The long cast keeps percentage times max from overflowing int on very
        // long videos.
        progressBar.setSecondaryProgress((int) ((long) percentage * progressBar.getMax() / 100));
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        AppLog.debug(LOG_TAG, "onCompletion Called");
        resetUi();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves two extra slots, so merging the one playing state into the array has room.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (drawPlayingState) {
            mergeDrawableStates(drawableState, PLAYING_STATE);
        }
        return drawableState;
    }

    @Override
    public boolean onError(MediaPlayer player, int whatError, int extra) {
        AppLog.debug(LOG_TAG, "onError Called");
        if (whatError == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            AppLog.debug(LOG_TAG, "Meida Error,Server Died" + extra);
        } else if (whatError == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            AppLog.debug(LOG_TAG, "Meida Error,Error Unknown" + extra);
        }

        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener, which resets the controls.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int whatInfo, int extra) {
        if (whatInfo == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
            AppLog.debug(LOG_TAG, "Meida Info, Media infoBad Interleaving" + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
            AppLog.debug(LOG_TAG, "Meida Info, Media info not Sekkable" + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_UNKNOWN) {
            AppLog.debug(LOG_TAG, "Meida Info, Media info UNKNOWN" + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
            AppLog.debug(LOG_TAG, "Meida Info, Media info video track lagging" + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
            AppLog.debug(LOG_TAG, "Meida Info, Media info metadata update" + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Buffering start and end show and hide the loading animation; the other info codes
            // are only logged.
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.startLoading();
            AppLog.warn(LOG_TAG, "*********************MEDIA_INFO_BUFFERING_START");
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            loadingBar.setVisibility(View.INVISIBLE);
            loadingBar.stopLoading();
            AppLog.warn(LOG_TAG, "*********************MEDIA_INFO_BUFFERING_END");
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        AppLog.debug(LOG_TAG, "onPrepared Called");
        

        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();

        // Scale the video to fit inside the view, keeping its aspect ratio
        float ratioW = (float) videoWidth / (float) getWidth();
        float ratioH = (float) videoHeight / (float) getHeight();
        // Divides both sides by the larger ratio, so the video fits inside the view; for example,
        // a 1280x720 video in a 640x640 view gives ratioW 2 and ratioH 1.125, so both sides are
        // divided by 2 and the result is 640x360, centered.
        if(ratioH > ratioW) {
            videoHeight = (int) Math.ceil((float) videoHeight / ratioH);
            videoWidth = (int) Math.ceil((float) videoWidth / ratioH);
        } else {
            videoHeight = (int) Math.ceil((float) videoHeight / ratioW);
            videoWidth = (int) Math.ceil((float)videoWidth / ratioW);
        }
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                videoWidth, videoHeight);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(videoParams);

        // The duration becomes the seek bar's maximum, so progress values and seek positions are
        // all in milliseconds.
        duration = player.getDuration();
        progressBar.setMax(duration);
        progressBar.setSecondaryProgress(mediaPlayer.getCurrentPosition());
        AppLog.debug(LOG_TAG, "mediaplayer buffering:onPrepared===" + player.getCurrentPosition());
        timeText.setText(formatTime(mediaPlayer.getCurrentPosition()) + "/" + formatTime(duration));
        loadingBar.setVisibility(View.INVISIBLE);
        loadingBar.stopLoading();
        controlView.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.kk_dynamic_details_stop);
        // With firstPlay set this starts playback; after a re-prepare with firstPlay clear, the
        // player is not playing yet, so the toggle starts it too.
        togglePlayPause();
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        AppLog.debug(LOG_TAG, "onSeekComplete Called");
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        AppLog.debug(LOG_TAG, "onVideoSizeChanged Called");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        AppLog.debug(LOG_TAG, "1122===surfaceChanged Called");

        this.surfaceHolder = surfaceholder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        AppLog.debug(LOG_TAG, "1122===surfaceCreated Called");
        if (!TextUtils.isEmpty(videoUrl)) {
            // reset returns the player to its idle state, which setDataSource needs, also after an
            // earlier prepare.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(videoUrl);
            } catch (Exception e) {
                e.printStackTrace();
                // If the URL can't be set, the player stays idle, and the loading bar and play
                // button keep their current visibility.
                return;
            }

            mediaPlayer.setDisplay(holder);
            // Preparing in the background keeps the UI thread free; onPrepared continues from
            // here.
            mediaPlayer.prepareAsync();
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.startLoading();
            playButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        AppLog.debug(LOG_TAG, "1122===surfaceDestroyed Called");
        playButton.setVisibility(View.INVISIBLE);
        if (mediaPlayer != null) {
            // Stop and reset leave the player idle, so the next surfaceCreated can load the URL
            // again.
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    /**
     * Moves the progress bar and time along while the video plays, every progressIntervalMs;
     * it stops posting itself once playback stops.
     */
    static final class ProgressRunnable implements Runnable {
        private final CustomSurfaceView view;

        ProgressRunnable(CustomSurfaceView view) {
            this.view = view;
        }

        @Override
        public void run() {
            MediaPlayer player = view.mediaPlayer;
            // The check covers both a released player and a paused or finished one; returning here
            // without reposting is what ends the ticks.
            if (player == null || !player.isPlaying()) {
                return;
            }
            int position = player.getCurrentPosition();
            view.progressBar.setProgress(position);
            view.timeText.setText(view.formatTime(position) + "/" + view.formatTime(view.duration));
            // Posts itself again, so one start keeps the bar moving until playback stops.
            view.progressHandler.postDelayed(this, view.progressIntervalMs);
        }
    }

    /** The end of the video: the controls go back to the start, then the owner is told. */
    static final class SurfaceCompletionListener implements MediaPlayer.OnCompletionListener {
        private final CustomSurfaceView view;

        SurfaceCompletionListener(CustomSurfaceView view) {
            this.view = view;
        }

        @Override
        public void onCompletion(MediaPlayer player) {
            view.onCompletion(player);
            if (view.completionListener != null) {
                view.completionListener.onCompletion(player);
            }
        }
    }
}
