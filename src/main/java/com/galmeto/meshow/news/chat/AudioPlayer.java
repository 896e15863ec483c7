/*
 * Plays one audio file at a time through a single MediaPlayer and reports each step to registered
 * listeners. play resets the player, loads the new path and prepares it asynchronously, while
 * preparation, completion and errors go to three callback objects built around this instance.
 * stop, reset and release all end playback through stopPlayback, which detaches those callbacks,
 * and play reattaches them. release nulls the player, so it has to be the last call.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

/**
 * Play the audios which user sended or received
 */
public class AudioPlayer {

	public interface AudioPlayerListener {
		void onPlay(String path);
		void onPrepared(String path);
		void onStop(String path);
		void onError(String path);
	}

	private Context context;
	ArrayList<AudioPlayerListener> listeners = new ArrayList<AudioPlayerListener>();
	final static String TAG = AudioPlayer.class.getSimpleName();

	public AudioPlayer(Context context){
		this.context = context;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(preparedListener);
		player.setOnCompletionListener(completionListener);
		player.setOnErrorListener(errorListener);
	}
	
	private MediaPlayer player;
	String currentPath;
	Object lock = new Object();

	/**
	 * Stops only when the player is playing or still preparing. The callbacks are detached first,
	 * so no prepare, completion or error result from the stopped source reaches them. An
	 * IllegalStateException from stop is printed and ignored. Callers hold lock.
	 */
	private void stopPlayback(boolean notifyListener){
    	DebugLog.logVerbose(TAG, "stop");
		DebugLog.logVerbose(TAG, player + "  ->  stop : " + currentPath);
		if(player != null && (player.isPlaying() || state == PlayState.PREPARING)){
			try{
				player.setOnPreparedListener(null);
				player.setOnCompletionListener(null);
				player.setOnErrorListener(null);
				player.stop();
			} catch(IllegalStateException e){
				e.printStackTrace();
			}
		}
		// State ends as COMPLETE whether or not anything was playing; reset then replaces it with
		// READY.
		state = PlayState.COMPLETE;
		if(notifyListener && currentPath != null)
			for(AudioPlayerListener listener : listeners)
				listener.onStop(currentPath);
		currentPath = null;
	}
	
	public final String getCurrentPath() {
		return currentPath;
	}

	public final void addListener(AudioPlayerListener listener){
		synchronized (lock) {
			listeners.add(listener);
		}
	}

	final void play(String path){
		synchronized (lock) {
			DebugLog.logVerbose(TAG, "play : " + path);
			// Null, empty and already-current paths are ignored, so calling play again on the same
			// file does not restart it until stop, reset or an error clears currentPath.
			if(!TextUtils.isEmpty(path) && !path.equals(currentPath)){
				currentPath = path;
				player.reset();
				state = PlayState.PREPARING;
				// Reattached here because stopPlayback sets them to null.
				player.setOnPreparedListener(preparedListener);
				player.setOnCompletionListener(completionListener);
				player.setOnErrorListener(errorListener);
				try{
					player.setDataSource(currentPath);
					player.prepareAsync();
					for(AudioPlayerListener listener : listeners)
						listener.onPlay(currentPath);
				} catch(Exception e){
					e.printStackTrace();
					// A bad path or player state lands here: state becomes ERROR, listeners get
					// onError, and currentPath is cleared so the same path can be tried again.
					state = PlayState.ERROR;
					for(AudioPlayerListener listener : listeners)
						listener.onError(currentPath);
					currentPath = null;
				}
				
			}
		}
	}

	private MediaPlayer.OnPreparedListener preparedListener = new AudioPreparedListener(
			this);

	public enum PlayState{
		READY(1),
		PREPARING(2),
		PLAYING(3),
		COMPLETE(4),
		ERROR(5);
		private final int code;
		PlayState(int code) {
			this.code = code;
		}
	}

	private MediaPlayer.OnCompletionListener completionListener = new AudioCompletionListener(
			this);
	private MediaPlayer.OnErrorListener errorListener = new AudioErrorListener(this);
	PlayState state = PlayState.READY;

	public final PlayState getState(){
		synchronized (lock) {
			return state;
		}
	}

	public final void release() {
		synchronized (lock) {
			stopPlayback(false);
			listeners.clear();
			if(player != null){
				player.release();
				player = null;
			}
		}
	}

	public final void reset() {
		synchronized (lock) {
			stopPlayback(false);
			state = PlayState.READY;
		}
	}

	public final void stop(){
		synchronized (lock) {
			stopPlayback(true);
		}
	}
}
