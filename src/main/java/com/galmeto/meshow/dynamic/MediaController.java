package com.galmeto.meshow.dynamic;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * Plays the audio of dynamics. On a detail page it is made for the one dynamic (its url, a
 * progress bar, an animation that runs while type 1 audio plays, the loading mark and the media
 * area); on a list page it starts with no url and plays whichever row's media is tapped, that
 * row's view being the playing view until the media stops.
 */
public class MediaController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	/** A row's media view while it plays. */
	public interface PlayingView {
		void stopAnimation();
	}

	/** Told when the media starts and stops. */
	public interface PlayListener {
		void onPlay();

		void onStop();
	}

	private String url;
	private ProgressBar progressBar;
	private AnimationDrawable animation;
	private ImageView loadingView;
	private final int type;
	private MediaPlayer player;
	private boolean prepared;
	private PlayingView playingView;
	private PlayListener playListener;

	public MediaController(String url) {
		this(url, null, null, null, null, 0);
	}

	public MediaController(String url, ProgressBar progressBar, AnimationDrawable animation, ImageView loadingView,
			RelativeLayout mediaView, int type) {
		this.url = url;
		this.progressBar = progressBar;
		this.animation = animation;
		this.loadingView = loadingView;
		this.type = type;
	}

	public final void setPlayListener(PlayListener listener) {
		this.playListener = listener;
	}

	public final PlayingView getPlayingView() {
		return playingView;
	}

	/** Plays another url (a list row's), the row's view marked as playing. */
	public final void play(String url, PlayingView view) {
		if (playingView != null && playingView != view) {
			playingView.stopAnimation();
		}
		release();
		this.url = url;
		this.playingView = view;
		play();
	}

	/** Starts or resumes the media. */
	public final void play() {
		if (player != null && prepared) {
			player.start();
			started();
			return;
		}
		if (player != null) {
			return;
		}
		if (url == null) {
			return;
		}
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(url);
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
			player.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			release();
		}
	}

	public final boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	public final boolean isPrepared() {
		return prepared;
	}

	public final void pause() {
		if (isPlaying()) {
			player.pause();
		}
	}

	/** Stops the media; the next play starts it again from its beginning. */
	public final void stop() {
		if (player != null) {
			release();
			stopped();
		}
	}

	public final void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (progressBar != null) {
			progressBar.setMax(mp.getDuration());
		}
		mp.start();
		started();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
		stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		stop();
		return true;
	}

	private void started() {
		if (type == 1 && animation != null) {
			animation.start();
		}
		if (playListener != null) {
			playListener.onPlay();
		}
	}

	private void stopped() {
		if (animation != null) {
			animation.stop();
			animation.selectDrawable(0);
		}
		if (playingView != null) {
			playingView.stopAnimation();
			playingView = null;
		}
		if (playListener != null) {
			playListener.onStop();
		}
	}
}
