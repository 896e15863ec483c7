/*
 * Builds a video player out of stacked child views and connects them to a CustomSurfaceView. The
 * constructors only store the context; init must run before any other method, because it creates
 * the surface, the cover image, the loading bar and the inflated controls, and hands them to the
 * surface. Taps on the view, the seek bar and the play button all share one handler: showing the
 * controls schedules a message that hides them after HIDE_DELAY_MS, and any new interaction first
 * removes that pending message. pause, resume, setVideoUrl and release pass straight to the
 * surface.
 */
package com.galmeto.meshow.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppLog;
import com.galmeto.meshow.widget.AnimLoadingBar;

/**
 * 自定义播放View
 */
public class VideoPlayView extends RelativeLayout {

    CustomSurfaceView surfacePlayer;
    View controlLayout;

    private ImageButton playButton;
    private SeekBar progressBar;
    private TextView timeText;
    private ImageView coverImage;
    /**
     * Message codes for handler; only MSG_HIDE_CONTROLS is sent and handled in this class.
     */
    private final int MSG_UPDATE_PROGRESS = 22;
    private final int MSG_HIDE_CONTROLS = 23;
    /**
     * Three seconds between the last interaction and the controls hiding.
     */
    private final int HIDE_DELAY_MS = 3000;

    /**
     * Created with the thread that builds the view, so the hide messages run on that thread's
     * looper.
     */
    Handler handler = new VideoPlayHandler(this);

    Context context;

    /**
     * Tracks the controls' visibility, so a tap knows whether to show or hide them; every path
     * that changes the visibility also updates this.
     */
    boolean controlsShown = false;

    AnimLoadingBar loadingBar;

    public VideoPlayView(Context context) {
        super(context);
        this.context = context;
    }

    public VideoPlayView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    public VideoPlayView(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        this.context = context;
    }

    public final void pause() {
        surfacePlayer.pause();
    }

    /**
     * Children are added from bottom to top (surface, cover, loading bar, controls), so each later
     * one draws over the ones before it.
     */
    public final void init(Display display) {
        LayoutInflater inflater = LayoutInflater.from(context);

        surfacePlayer = new CustomSurfaceView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        surfacePlayer.setLayoutParams(layoutParams);
        surfacePlayer.setKeepScreenOn(true);
        addView(surfacePlayer);

        coverImage = new ImageView(context);
        coverImage.setLayoutParams(layoutParams);
        addView(coverImage);

        loadingBar = new AnimLoadingBar(context, AnimLoadingBar.STYLE_DEFAULT);
        RelativeLayout.LayoutParams loadingLayoutparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        loadingLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingBar.setLayoutParams(loadingLayoutparams);
        loadingBar.setVisibility(View.INVISIBLE);
        addView(loadingBar);

        controlLayout = inflater.inflate(R.layout.kk_dynamic_videoplayview, null);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        controlLayout.setLayoutParams(rl);
        // The controls start hidden; they appear when the view is tapped or the video ends.
        controlLayout.setVisibility(View.INVISIBLE);
        addView(controlLayout);

        playButton = (ImageButton) controlLayout.findViewById(R.id.playBnt);
        progressBar = (SeekBar) controlLayout.findViewById(R.id.playpro);
        timeText = (TextView) controlLayout.findViewById(R.id.playtime);

        // The surface callbacks and player events use these widgets, so they are bound here,
        // before a URL is set and before the surface can be created.
        surfacePlayer.bindControls(controlLayout, progressBar, playButton, timeText, coverImage, loadingBar);
        surfacePlayer.setCompletionListener(new VideoCompletionListener(this));

        setOnClickListener(new VideoPlayClickListener(this));

        progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        playButton.setOnClickListener(new PlayButtonClickListener(this));

        // The surface only stores the display; no shown code reads it back.
        surfacePlayer.setDisplay(display);
    }

    @SuppressLint("NewApi")
    public final void setVideoUrl(String url) {
        this.surfacePlayer.setVideoUrl(url);

    }

    public final void resume() {
        AppLog.info("VideoPlayView", "1122===resume");
        this.surfacePlayer.resume();
    }

    public final void release() {
        surfacePlayer.release();
    }

    public final CustomSurfaceView getSurfacePlayer() {
        return surfacePlayer;
    }

    /** 22 moves nothing of its own (the surface moves the progress); 23 hides the controls. */
    static final class VideoPlayHandler extends Handler {
        private final VideoPlayView view;

        VideoPlayHandler(VideoPlayView view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            // A hide message drops the controls and updates the flag, so the next tap shows them
            // again.
            if (msg.what == view.MSG_HIDE_CONTROLS) {
                view.controlLayout.setVisibility(View.INVISIBLE);
                view.controlsShown = false;
            }
        }
    }

    /** The end of the video shows the controls again, to play it once more. */
    static final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        private final VideoPlayView view;

        VideoCompletionListener(VideoPlayView view) {
            this.view = view;
        }

        @Override
        public void onCompletion(MediaPlayer player) {
            // The pending hide message is removed, so the controls shown at the end stay up until
            // the user acts.
            view.handler.removeMessages(view.MSG_HIDE_CONTROLS);
            view.controlLayout.setVisibility(View.VISIBLE);
            view.controlsShown = true;
        }
    }

    /** A tap on the video shows the controls for a while, or hides them. */
    static final class VideoPlayClickListener implements View.OnClickListener {
        private final VideoPlayView view;

        VideoPlayClickListener(VideoPlayView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Clearing any earlier hide message first keeps an old timer from hiding freshly shown
            // controls early.
            view.handler.removeMessages(view.MSG_HIDE_CONTROLS);
            if (view.controlsShown) {
                view.controlLayout.setVisibility(View.INVISIBLE);
                view.controlsShown = false;
            } else {
                view.controlLayout.setVisibility(View.VISIBLE);
                view.controlsShown = true;
                // Only showing schedules a hide; hiding by tap cancels the timer and schedules
                // nothing.
                view.handler.sendEmptyMessageDelayed(view.MSG_HIDE_CONTROLS, view.HIDE_DELAY_MS);
            }
        }
    }

    /** Dragging the progress bar moves the video there. */
    static final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        private final VideoPlayView view;

        ProgressSeekListener(VideoPlayView view) {
            this.view = view;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the setProgress calls from the surface's progress ticks also
            // reach this listener, and without this check every tick would seek.
            if (fromUser) {
                view.surfacePlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The controls stay up while the user drags, and the hide timer starts again when the
            // drag ends.
            view.handler.removeMessages(view.MSG_HIDE_CONTROLS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            view.handler.sendEmptyMessageDelayed(view.MSG_HIDE_CONTROLS, view.HIDE_DELAY_MS);
        }
    }

    /** The play button plays or pauses; the controls hide a while after playing starts. */
    static final class PlayButtonClickListener implements View.OnClickListener {
        private final VideoPlayView view;

        PlayButtonClickListener(VideoPlayView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            boolean wasPlaying = view.surfacePlayer.togglePlayPause();
            view.handler.removeMessages(view.MSG_HIDE_CONTROLS);
            // false means the toggle started playback (or there was no URL), so the controls hide
            // after the delay; when the toggle paused the video, they stay visible.
            if (!wasPlaying) {
                view.handler.sendEmptyMessageDelayed(view.MSG_HIDE_CONTROLS, view.HIDE_DELAY_MS);
            }
        }
    }
}
