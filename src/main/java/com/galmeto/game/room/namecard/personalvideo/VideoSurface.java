/*
 * SurfaceView that owns one MediaPlayer, tracks its lifecycle in a State field and relays every
 * player and surface callback to the registered panels in the order they were added. The URL is
 * set as the data source first. When the surface is created, the player is attached to it and, if
 * Idle or Stop, prepared asynchronously; onPrepared records the duration and marks Prepared so
 * that start can run. Destroying the surface stops playback, and release ends the player. seek,
 * start, pause, prepare, stop and reset catch player exceptions and return false.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class VideoSurface extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	
	/**
	 * Each value is set by one place: prepare gives Preparing, onPrepared gives Prepared, start
	 * gives Playing, pause gives Paused, stop gives Stop, onCompletion gives Completed, onError
	 * gives Error, release gives End and reset gives Idle.
	 */
	public enum State {
		Idle,
		Preparing,
		Prepared,
		Playing,
		Paused,
		Stop,
		Completed,
		Error,
		End,
    }
    private String url;
    private MediaPlayer mediaPlayer;
    /**
     * Set in onPrepared from the player, in milliseconds; it is 0 until then.
     */
    private int duration;

    private State state = State.Idle;
    
    private final String tag = VideoSurface.class.getSimpleName();
    
    /**
     * Panels are not deduplicated, so a panel added twice receives each callback twice.
     */
    private ArrayList<BasePersonalVideoPanel> listeners = new ArrayList<BasePersonalVideoPanel>();

    public VideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // In a layout editor preview no player is created, and mediaPlayer stays null there.
        if (!isInEditMode()) {
            SurfaceHolder holder = getHolder();
            holder.addCallback(this);
            // The push-buffer type lets the player render into the surface on older Android
            // versions; newer versions set it automatically and ignore this call.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // Keeps the screen on during playback through the attached surface holder.
            mediaPlayer.setScreenOnWhilePlaying(true);
        }
    }

    /**
     * Sets the stored URL as the data source again; MediaPlayer accepts setDataSource only in its
     * Idle state, and failures are printed rather than thrown.
     */
    public final void applyUrl() {
        try {
            mediaPlayer.setDataSource(url);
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

    public final void addListener(BasePersonalVideoPanel l) {
        listeners.add(l);
    }

    /**
     * Stores the URL that surfaceCreated checks and sets it as the data source at once; an error
     * only prints and leaves the state Idle, so surfaceCreated still calls prepare.
     */
    public final void setUrl(String url) {
        this.url = url;
        try {
            mediaPlayer.setDataSource(url);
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

    public final boolean seek(int pos) {
        boolean rst = false;
        try {
            // seekTo is asynchronous: true means the request was accepted, and onSeekComplete
            // reports when it finishes.
            mediaPlayer.seekTo(pos);
            rst = true;
            DebugLog.logInfo(tag, "seekTo ok");
        } catch (final Exception e) {
            e.printStackTrace();
            DebugLog.logInfo(tag, "seekTo failed");
        }
        return rst;
    }
    
    public final State getState() {
        return state;
    }

    public final boolean start() {
    	// Starts only from Paused, Completed or Prepared; from Completed, MediaPlayer replays from
    	// the beginning. Any other state logs a failure and returns false.
    	if (state == State.Paused || state == State.Completed
    			|| state == State.Prepared) {
    		try {
    			mediaPlayer.start();
    			state = State.Playing;
    			DebugLog.logInfo(tag, "start ok");
    			return true;
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	DebugLog.logInfo(tag, "start failed");
    	return false;
    }
    
    public final int getDuration() {
        return duration;
    }
    
    /**
     * Answers from the tracked state, not from the player, so it stays true until pause, stop,
     * completion, error, reset or release changes the state.
     */
    public final boolean isPlaying() {
        boolean rst = false;
        
        State oldState = state;
        rst = oldState == State.Playing;
        
        return rst;
    }
    
    public final boolean pause() {
        boolean rst = false;
        
        try {
            // Tried in any state; if the player throws, the tracked state is unchanged and the
            // result is false.
            mediaPlayer.pause();
            state = State.Paused;
            rst = true;
            DebugLog.logInfo(tag, "pause ok");
        } catch (final Exception e) {
            e.printStackTrace();
            DebugLog.logInfo(tag, "pause failed");
        }
        
        return rst;
    }

    public final boolean prepare() {
        boolean rst = false;
        
        try {
            // prepareAsync returns at once, and the state stays Preparing until onPrepared or
            // onError.
            mediaPlayer.prepareAsync();
            state = State.Preparing;
            rst = true;
            DebugLog.logInfo(tag, "prepare ok");
        } catch (final Exception e) {
            e.printStackTrace();
            DebugLog.logInfo(tag, "prepare failed");
        }
        
        return rst;
    }
    
    public final boolean stop() {
        boolean rst = false;
        // Skipped while Preparing, which returns false and leaves the state Preparing, even when
        // called from surfaceDestroyed.
        if (state != State.Preparing) {
            try {
                mediaPlayer.stop();
                state = State.Stop;
                rst = true;
                DebugLog.logInfo(tag, "stop ok");
            } catch (final Exception e) {
                e.printStackTrace();
                DebugLog.logInfo(tag, "stop failed");
            }
        }
        
        return rst;
    }
    
    /**
     * Releases the player without catching exceptions and always returns false; the player object
     * cannot be used after this.
     */
    public final boolean release() {
        boolean rst = false;
        
        DebugLog.logVerbose(tag, " >> release ");
        mediaPlayer.release();
        state = State.End;
        
        return rst;
    }
    
    /**
     * Returns the player to Idle, after which a data source has to be set again before prepare can
     * succeed.
     */
    public final boolean reset() {
        boolean rst = false;
        
        try {
            mediaPlayer.reset();
            State oldState = state;
            state = State.Idle;
            rst = true;
            DebugLog.logInfo(tag, "reset ok");
        } catch (final Exception e) {
            e.printStackTrace();
            DebugLog.logInfo(tag, "reset failed");
        }
        
        return rst;
    }

    /**
     * Reads the position straight from the player, in milliseconds, without a state check.
     */
    public final int getCurrentPosition() {
    	return mediaPlayer.getCurrentPosition();
    }
    
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Iterator<BasePersonalVideoPanel> it = listeners.iterator();
        BasePersonalVideoPanel l;
        while(it.hasNext()) {
            l = it.next();
            l.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        DebugLog.logVerbose(tag, ">>>onCompletion ");
        state = State.Completed;
        Iterator<BasePersonalVideoPanel> it = listeners.iterator();
        BasePersonalVideoPanel l;
        while(it.hasNext()) {
            l = it.next();
            l.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.logError(tag, ">>>onError : " + what + " , " + extra);
        // Returning true tells MediaPlayer the error was handled, so it does not also call
        // onCompletion.
        state = State.Error;
        Iterator<BasePersonalVideoPanel> it = listeners.iterator();
        BasePersonalVideoPanel l;
        while(it.hasNext()) {
            l = it.next();
            l.onError(mp, what, extra);
        }
        
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        DebugLog.logVerbose(tag, ">>>onInfo : " + what + " , " + extra);
        Iterator<BasePersonalVideoPanel> it = listeners.iterator();
        BasePersonalVideoPanel l;
        while(it.hasNext()) {
            l = it.next();
            l.onInfo(mp, what, extra);
        }
        // Returning false reports the info as not handled by this listener.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.logVerbose(tag, ">>>onPrepared ");
        state = State.Prepared;
        // The duration is stored before the panels are notified, so their onPrepared can read
        // getDuration.
        duration = mp.getDuration();
        Iterator<BasePersonalVideoPanel> it = listeners.iterator();
        BasePersonalVideoPanel l;
        while(it.hasNext()) {
            l = it.next();
            l.onPrepared(mp);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        DebugLog.logVerbose(tag, ">>>onSeekComplete ");
        Iterator<BasePersonalVideoPanel> it = listeners.iterator();
        BasePersonalVideoPanel l;
        while(it.hasNext()) {
            l = it.next();
            l.onSeekComplete(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        DebugLog.logVerbose(tag, ">>>onVideoSizeChanged : " + width + " x " + height);
        Iterator<BasePersonalVideoPanel> it = listeners.iterator();
        BasePersonalVideoPanel l;
        while(it.hasNext()) {
            l = it.next();
            l.onVideoSizeChanged(mp, width, height);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        DebugLog.logVerbose(tag, ">>>surfaceChanged : " + width + " x " + height);
        Iterator<BasePersonalVideoPanel> it = listeners.iterator();
        BasePersonalVideoPanel l;
        while(it.hasNext()) {
            l = it.next();
            l.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.logVerbose(tag, ">>>surfaceCreated , url = " + url);
        // With no URL, the player is neither attached nor prepared, but the panels are still
        // notified below.
        if (!TextUtils.isEmpty(url)) {
        	DebugLog.logVerbose(tag, "state = " + state);
            // The display is attached before prepare so that decoded frames go to this surface.
            mediaPlayer.setDisplay(holder);
            // Only Idle (first creation) and Stop (surface recreated after surfaceDestroyed
            // stopped playback) lead to prepare; from Stop, MediaPlayer can prepare again with the
            // same data source.
            if (state == State.Idle) {
                try {
                    prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state == State.Stop) {
                prepare();
            }
        } 

        Iterator<BasePersonalVideoPanel> it = listeners.iterator();
        BasePersonalVideoPanel l;
        while(it.hasNext()) {
            l = it.next();
            l.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.logVerbose(tag, ">>>surfaceDestroyed ");
        // Leaves the state Stop unless preparing, so the next surfaceCreated prepares the player
        // again.
        stop();
        Iterator<BasePersonalVideoPanel> it = listeners.iterator();
        BasePersonalVideoPanel l;
        while(it.hasNext()) {
            l = it.next();
            l.surfaceDestroyed(holder);
        }
    }
}
