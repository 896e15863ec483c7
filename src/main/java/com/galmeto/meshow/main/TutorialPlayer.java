/*
 * A SurfaceView that plays a video file through a MediaPlayer it owns. Each time the surface is
 * created, the player is reset, bound to the surface and prepared asynchronously. When the surface
 * is destroyed the player is reset again; both steps run under one lock. The video size is applied
 * to the layout only after preparation has finished and a size has been reported, whichever comes
 * first. Prepared and size events are then forwarded to the optional listeners.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.galmeto.meshow.util.AppLog;

import java.io.IOException;

public class TutorialPlayer extends SurfaceView implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	private static final String TAG = TutorialPlayer.class.getSimpleName();

	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	/**
	 * Keeps the reset/prepare sequence in surfaceCreated and the reset in surfaceDestroyed from
	 * interleaving.
	 */
	private Object lock = new Object();
	private String videoPath;

	private int videoWidth;
	private int videoHeight;
	/**
	 * Together with prepared, this lets whichever of onPrepared and onVideoSizeChanged arrives
	 * second trigger updateVideoSize; only prepared is cleared when the surface goes away.
	 */
	private boolean sizeKnown = false;

	private boolean prepared = false;

	private PlayerCallback callback;

	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener;

	private Context context;

	public TutorialPlayer(Context context) {
		super(context);
		this.context = context;
		initPlayer();
	}

	public TutorialPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPlayer();
	}

	private void initPlayer() {
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// Needed for video surfaces on old Android versions; newer versions set the type
		// automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(TutorialPlayer.this);
		mediaPlayer.setOnVideoSizeChangedListener(TutorialPlayer.this);
		mediaPlayer.setScreenOnWhilePlaying(true);
		surfaceHolder.setKeepScreenOn(true);
	}

	private void updateVideoSize() {
		AppLog.i(TAG, "setVideoSize");
		// The surface buffer and the view both take the video's exact pixel size, and the view is
		// centred in its parent, which must therefore be a RelativeLayout.
		surfaceHolder.setFixedSize(videoWidth, videoHeight);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(lp);
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		AppLog.i(TAG, ">>onPrepared");
		prepared = true;
		// prepared is always true at this point, so only sizeKnown decides.
		if (prepared && sizeKnown) {
			updateVideoSize();
		}

		if (preparedListener != null) {
			preparedListener.onPrepared(player);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
		AppLog.i(TAG, ">>onVideoSizeChanged:" + width + "x" + height);
		sizeKnown = true;
		videoWidth = width;
		videoHeight = height;
		if (prepared && sizeKnown) {
			updateVideoSize();
		}

		if (sizeChangedListener != null) {
			sizeChangedListener.onVideoSizeChanged(player, width, height);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		AppLog.i(TAG, ">>surfaceChanged:" + width + "x" + height);
		surfaceHolder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		AppLog.i(TAG, ">>surfaceCreated");
		synchronized (lock) {
			// With no path set, nothing is prepared and the player stays idle.
			if (!TextUtils.isEmpty(videoPath)) {
				// A reused MediaPlayer must be back in the idle state before setDataSource is
				// accepted.
				mediaPlayer.reset();
				if (mediaPlayer.isPlaying() && callback != null) {
				}
				try {
					mediaPlayer.setDisplay(surfaceHolder);
					mediaPlayer.setDataSource(videoPath);
					// Returns at once; onPrepared is called later, when the player is ready.
					mediaPlayer.prepareAsync();
					if (callback != null) {
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		AppLog.i(TAG, ">>surfaceDestroyed");
		synchronized (lock) {
			// Stops playback and frees the decoder; surfaceCreated prepares the player again.
			mediaPlayer.reset();
			prepared = false;
		}
	}

	public interface PlayerCallback {
	}
}
