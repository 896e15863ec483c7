/*
 * Wraps a PlayerEngine to play a stream URL on a SurfaceView, keeping an integer state that the
 * surface callback, the start and stop methods and engine messages all read and write.
 * setVideoSource is the single path that builds and starts an engine; it needs a ready surface and
 * a state of 1, 4 or 5, and stores the URL even when it returns early so a later surfaceChanged or
 * startPlayIfStopped can retry. Engine messages arrive in onPlayMessage and are fanned out to the
 * registered PlayerListeners. Both stop methods destroy the engine under a lock and leave state 4;
 * only stopPlayer forgets the URL.
 */
package com.galmeto.kkcommon.play;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.engine.play.PlayParameters;
import com.galmeto.engine.play.PlayerEngine;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.LibVLC;

public class VideoPlayer implements PlayerEngine.OnPlayMessageListener {

    private static int UNSET = -1;
    private static int DEFAULT_MODE = 1;

    final String TAG = VideoPlayer.class.getSimpleName();

    /** The state. */
    int state = 1;

    PlayerEngine engine;

    /* Holds the RTMP streaming URL */
    String videoUrl;

    /**
     * Set by surfaceChanged and cleared by surfaceDestroyed; setVideoSource does nothing while it
     * is false.
     */
    boolean surfaceReady;
    boolean activityReady;

    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    /**
     * Serializes setVideoSource, stopEngine and stopPlayer against each other on the engine and
     * state fields.
     */
    private Object lock = new Object();

    private Context context;

    /**
     * Only false is assigned in this class, so setVideoSource passes play mode 2.
     */
    private boolean liveMode = false;

    /**
     * Sent to the engine inverted, as setNoHardwareAcceleration, on the next engine creation.
     */
    private boolean hardDecode;// 是否硬件解码
    private int lastState = UNSET;

    int counter = 0;

    /**
     * Created lazily by addListener; every dispatch checks for null, and duplicates are not
     * filtered, so a listener added twice is called twice.
     */
    private List<PlayerListener> listeners;

    /**
     * 播放状态监听器
     *
     */
    public interface PlayerListener {
        void onStarted(); // 播放开始

        void onStopped(); // 播放暂停或停止

        void onLevelChanged(int level);

        void onError(int statusCode, Object args); // 播放出错了

        void onUrlChanged(String videoUrl); // 视频连接改变了

        void onStateChanged(int state); // 播放状态变化了

        void onPrepared();

        void onEnded(); // 视频播放完了

        void onDestroyed(); //destroy

        void onPreviewReady();

    }

    /**
     * Instantiates a new VideoPlayer
     */
    public VideoPlayer(SurfaceView surfaceView, Context context,
            boolean fixedSize, int decodeMode) {
        this.surfaceView = surfaceView;
        this.context = context;
        this.liveMode = false;
        // Only decode mode 2 selects hardware decoding; every other value, including 1, means
        // software.
        hardDecode = (decodeMode == 2) ? true : false;
        surfaceHolder = this.surfaceView.getHolder();
        // surfaceCallback is a field initializer, which Java runs before this constructor body, so
        // it is already set here although it is declared further down.
        surfaceHolder.addCallback(surfaceCallback);
        // The cast requires the view to be a PlaySurface, or a ClassCastException is thrown.
        surfaceReady = ((PlaySurface)surfaceView).isSurfaceReady();
        state = 1;
        activityReady = true;
        setSurfaceVisible(true);
    }

    private void dispatchLevel(int direction) {
        if (listeners != null && listeners.size() > 0) {
            for (PlayerListener l : listeners) {
                l.onLevelChanged(direction);
            }
        }
    }

    /**
     * Restarts only when the mode actually changes: stopEngine keeps videoUrl and leaves state 4,
     * so setVideoSource can rebuild with the new flag at once if the surface is ready.
     */
    private void setHardDecode(boolean decode) {
        DebugLog.logVerbose(TAG, "setHardDecode : " + decode);
        boolean changed = hardDecode != decode;
        hardDecode = decode;
        if (changed) {
            stopEngine();
            setVideoSource(videoUrl);
        }
    }

    /**
     * Unlike stopPlayer it keeps videoUrl, so startPlayIfStopped or surfaceChanged can reconnect
     * to the same stream; state becomes 4 even when there was no engine.
     */
    private void stopEngine() {
        synchronized (lock) {
            if (engine != null) {
                DebugLog.logError(TAG, ">>2266pause——start Stop");
                engine.destoryEngine();
                LibVLC.setOnNativeCrashListener(null);
                DebugLog.logVerbose(TAG, "Stop ok and close");
                engine = null;
            }
            state = 4;
        }
    }

    private void dispatchPrepared() {
        if (listeners != null && listeners.size() > 0) {
            for (PlayerListener l : listeners) {
                l.onPrepared();
            }
        }
    }

    private void dispatchEnded() {
        if (listeners != null && listeners.size() > 0) {
            for (PlayerListener l : listeners) {
                l.onEnded();
            }
        }
    }

    /**
     * 解码模式,2 硬解；1 软解
     *
     * @param mode
     */
    public final void setDecodeMode(int mode) {
        // Modes other than 1 and 2 are ignored and keep the current decode setting.
        if (mode == 2) {
            setHardDecode(true);
        } else if (mode == 1) {
            setHardDecode(false);
        }
    }

    /**
     * 监听播放状态
     *
     * @param l
     */
    public final void addListener(PlayerListener l) {
        if (listeners == null) {
            listeners = new ArrayList<PlayerListener>();
        }
        listeners.add(l);
    }

    /**
     * 设置播放地址，并开始播放
     */
    public final void setVideoSource(String url) {
        boolean playstart = false;
        synchronized (lock) {
            DebugLog.logDebug("hsw", "VideoPlayer url = " + url);
            DebugLog.logInfo(TAG, "==test setVideoSource->" + url + ",vce=" + engine + " surfaceReady = " + surfaceReady);
            // Stored before any early return, so a call made before the surface is ready still
            // leaves the URL for surfaceChanged to use.
            this.videoUrl = url;
            if (surfaceReady) {
                // State 3, set after a start, is rejected here, so a second call while playing
                // does not restart the engine.
                if (state == 1 || state == 5
                        || state == 4) {
                    DebugLog.logInfo(TAG, "==test setVideoSource 1");
                    // An existing engine is reused, and createEngine is called on it again below.
                    if (engine == null) {
                        engine = new PlayerEngine();
                        DebugLog.logInfo(TAG, "==test setVideoSource 2");
                    }
                } else {
                    DebugLog.logVerbose(TAG, "setVideoSource but mState = "
                            + state);
                    return;
                }
            } else {
                return;
            }


            DebugLog.logDebug(TAG, "===> connectVideo");
            if (surfaceView == null) {
                return;
            }
            // A holder cleared by destroy or surfaceDestroyed is fetched again from the view.
            if (surfaceHolder == null) {
                surfaceHolder = surfaceView.getHolder();
            }

            if (surfaceHolder == null || TextUtils.isEmpty(videoUrl)
                    || engine == null) {
                DebugLog.logError(TAG, "connectVideo but mSurfaceHolder = "
                        + surfaceHolder);
                DebugLog.logError(TAG, "connectVideo but mVideoUrl = "
                        + videoUrl);
                DebugLog.logError(TAG, "connectVideo but vce = " + engine);
                return;
            }

            DebugLog.logInfo(TAG, "mVideoUrl before change=" + videoUrl);
            // HTTP URLs lacking .flv get it appended, so a path ending in /abc becomes /abc.flv;
            // the result is stored in videoUrl, so later retries pass through unchanged, and other
            // schemes are left as they are.
            if (videoUrl.startsWith("http") && !videoUrl.contains(".flv")) {
                videoUrl = videoUrl + ".flv";
            }
            DebugLog.logInfo(TAG, "mVideoUrl end change=" + videoUrl);
            PlayParameters parameters = new PlayParameters();
            parameters.setContext(context.getApplicationContext());
            parameters.setSurfaceHolder(surfaceHolder);
            parameters.setPlayMode(liveMode ? 1
                    : 2);
            parameters.setRtmpURL(videoUrl);
            // 显示画面大小
            if (fixedSize) {
                // Fixed size gives a landscape box: the screen's short side as height and long
                // side as width.
                parameters.setSurfaceViewHeight(com.galmeto.kkcommon.StoragePaths.screenShortSide);
                parameters.setSurfaceViewWidth(com.galmeto.kkcommon.StoragePaths.screenLongSide);
            } else {
                // Otherwise a 9:16 portrait box is chosen: short 1080 and long 2340 give height
                // 2340 and width 2340*9/16 = 1316, while long 1800 is below 1080*16/9 = 1920,
                // giving width 1080 and height 1920, taller than the screen.
                if (com.galmeto.kkcommon.StoragePaths.screenLongSide < com.galmeto.kkcommon.StoragePaths.screenShortSide * 16 / 9) {
                    parameters.setSurfaceViewWidth(com.galmeto.kkcommon.StoragePaths.screenShortSide);
                    parameters.setSurfaceViewHeight(com.galmeto.kkcommon.StoragePaths.screenShortSide * 16 / 9);
                } else {
                    parameters.setSurfaceViewHeight(com.galmeto.kkcommon.StoragePaths.screenLongSide);
                    parameters.setSurfaceViewWidth(com.galmeto.kkcommon.StoragePaths.screenLongSide * 9 / 16);
                }
            }



            parameters.setNoHardwareAcceleration(!hardDecode);
            DebugLog.logVerbose(TAG, "createEngine");
            // The engine is configured, given this listener and started before the surface is
            // attached; state 3 then makes isPlaying true and blocks further starts until a stop.
            engine.createEngine(parameters);
            engine.setOnMessageListener(this);
            DebugLog.logError(TAG,
                    "==============111222 startPlay");
            engine.startPlay();
            engine.attachSurface(surfaceView);
            state = 3;
            DebugLog.logError(TAG,
                    "==============111222 startPlay end");
            playstart = true;
            // onStarted runs while the lock is held; Java monitors are reentrant, so a listener
            // calling a stop method on the same thread does not deadlock.
            if (playstart && listeners != null) {
                for (PlayerListener l : listeners) {
                    l.onStarted();
                }
            }
        }
    }

    public final void setSurfaceVisible(boolean visible) {
        if(surfaceView != null) {
            surfaceView.setVisibility(visible ? View.VISIBLE : View.GONE);	
        }
    }
    /**
     * Checks if is playING.
     *
     * @return true, if is playING
     */
    public final boolean isPlaying() {
        // State 3 comes from setVideoSource, resumePlayback and surfaceChanged; a prepared message
        // from the engine resets it to 1.
        return state == 3;
    }

    /**
     * On destroy.
     */
    public final void destroy() {
        DebugLog.logVerbose(TAG, "onDestroy ");
        // stopPlayer drops the engine and the URL first; the callback is then removed from the
        // view's current holder, using the stored holder only when there is no view.
        stopPlayer();
        LibVLC.setOnNativeCrashListener(null);
        if(surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);	
        }else if(surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceCallback = null;
        surfaceHolder = null;
        if (listeners != null) {
            listeners.clear();
        }

    }


    /**
     * Read only when setVideoSource creates an engine, so a running engine keeps its size until
     * the next start.
     */
    private boolean fixedSize = true;

    public final void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    public final boolean isHardwareAccelerated() {
        boolean accelerated = false;
        // False when there is no engine; otherwise whatever the engine reports.
        if (engine != null) {
            accelerated = engine.isHardwareAcceleration();
            DebugLog.logVerbose(TAG, " ====  isHardwareAcceleration : " + accelerated);
        }
        return accelerated;
    }

    private boolean stopped() {
        // States 4 and 5 count as stopped; 4 comes from stopEngine and stopPlayer.
        return (state == 5) || (state == 4);
    }

    public final void startPlayIfStopped() {
        // With no URL, as after stopPlayer, nothing happens.
        if(videoUrl == null) {
            return;
        }
        setSurfaceVisible(true);
        if (stopped()) {
            activityReady = true;
            DebugLog.logVerbose(TAG, "startPlayIfStoped,mState = " + state
                    + " surfaceReady = " + surfaceReady);
            // A stopped player reconnects only when the surface is ready, with state 4 first reset
            // to 1; a not-stopped player goes straight to setVideoSource, which does nothing while
            // state is 3.
            if (stopped() && surfaceReady) {
                if (state == 4) {
                    state = 1;
                }
                if (videoUrl != null) {
                    setVideoSource(videoUrl);
                }
            }
        } else {
            setVideoSource(videoUrl);
        }
    }
    public final void onPlayFailed() {
        setSurfaceVisible(false);
        // Pending room tasks registered under 60001002 are cancelled before the engine stops; the
        // URL is kept so startPlayIfStopped can retry.
        TaskManager.getInstance().cancelRoomTasks(60001002);
        stopEngine();
    }

    public final void stopPlayer() {
        synchronized (lock) {
            if (engine != null) {

                DebugLog.logError(TAG, ">>0328Stop——start Stop");
                engine.destoryEngine();
                LibVLC.setOnNativeCrashListener(null);

                DebugLog.logVerbose(TAG, ">>0328Stop ok and close");
                engine = null;
            }
            // Forgetting the URL makes startPlayIfStopped a no-op until setVideoSource receives a
            // new one.
            videoUrl = null;
            state = 4;
        }
    }

    public final void resumePlayback() {
        // Only marks the player as playing and the activity as ready; the engine is not touched.
        state = 3;
        activityReady = true;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }



    @Override
    public void onPlayMessage(int msgId, Object obj, Object userParam) {
        // obj carries a Float for id 5 and a SizeData for id 3, and the casts throw if the engine
        // sends another type.
        switch (msgId){
            // level
            case 5:
                float level = (Float) obj;
                // The level is truncated toward zero before dispatch, so 2.7 becomes 2.
                dispatchLevel((int)level);
                break;
            // prepared
            case 1:
                dispatchPrepared();
                // Back in state 1, setVideoSource will accept a new start.
                state = 1;
                break;
            // size data
            case 3:
                PlayerEngine.SizeData size = (PlayerEngine.SizeData) obj;
                DebugLog.logVerbose(TAG, "size change onPlayMessage width = " + size.videoWidth
                        + "  height = " + size.videoHeight + "  visibleH = " + size.visibleHeight + "  visibleW:" + size.visibleWidth);
                int videoHeight = size.videoHeight;
                int videoWidth = size.videoWidth;
                int visibleHeight = size.visibleHeight;
                int visibleWidth = size.visibleWidth;
                DebugLog.logVerbose(TAG, "===== changeSurfaceSize ");
                if (surfaceHolder != null) {
                    DebugLog.logVerbose("", "size change 3 width = " + videoWidth + "  height = " + videoHeight
                            + "  visibleH = " + visibleHeight + "  visibleW:" + visibleWidth);
                    // Both the holder buffer and the PlaySurface take the visible size; the full
                    // video size is only logged.
                    surfaceHolder.setFixedSize(visibleWidth, visibleHeight);
                    ((PlaySurface) surfaceView).setVideoSize(visibleWidth, visibleHeight);
                    surfaceView.invalidate();
                }
                break;
            // ended
            case 8:
                dispatchEnded();
                break;
            // stopped
            case 4:
                if (listeners != null && listeners.size() > 0) {
                    for (PlayerListener l : listeners) {
                        l.onStopped();
                    }
                }
                break;
            // input bitrate, logged at most once a minute
            case 6:
                long currentTime=System.currentTimeMillis();
                // lastReportTime starts at 0, so the first bitrate message logs; after that a
                // report at t, then messages at t+10 s and t+65 s, logs only the second, and 59999
                // ms rounds down to 59 s.
                if((currentTime-lastReportTime)/1000>=60){
                    float loadRate = 0;
                    if (engine!=null){
                        loadRate =engine.getInputBitrate();
                    }
                    DebugLog.logInfo(TAG, "up load Rate = " + loadRate);
                    lastReportTime=currentTime;
                }
                break;
            default:
                break;
        }
    }
    /**
     * Wall-clock milliseconds of the last bitrate log, read and written only in onPlayMessage.
     */
    private long lastReportTime;
}
