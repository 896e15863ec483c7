/*
 * Wraps a libVLC instance and a single media player behind a small play/stop API, and turns their
 * events into numbered messages for one registered listener. The expected order is createEngine,
 * attachSurface, startPlay, then pause or play, stopPlay, detachSurface and destoryEngine;
 * createEngine builds the library and the player that the later calls use. startPlay registers the
 * media-player listener, which forwards its events as MEDIA_* codes. attachSurface registers this
 * object as the video-output callback, so layout changes arrive in onNewLayout and are passed on
 * as scaled SizeData. Buffering events feed sendBuffer, which keeps timing state across calls to
 * detect repeated rebuffering.
 */
package com.galmeto.engine.play;

import android.util.Log;
import android.view.SurfaceView;

import java.util.Map;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.libvlc.util.HWDecoderUtil;
import org.videolan.libvlc.util.VLCUtil;

/**
 * 创建VLC引擎
 *
 */
public class PlayerEngine implements IVLCVout.Callback {
    private final String TAG = "PlayerEngine";
    /**
     * 视频尺寸改变
     */
    private static final int VideoSizeChanged = -1;
    /**
     * Set by createEngine and read by startPlay and onNewLayout, which both return early while it
     * is null.
     */
    private PlayParameters parameters;
    /**
     * log debug 信息
     */
    public static final int PLAYER_LOG_DEBUG = 3;
    public static final int PLAYER_LOG_INFO = 4;
    public static final int PLAYER_LOG_WARN = 5;
    public static final int PLAYER_LOG_ERROR = 6;

    /**
     * 播放模式
     */
    public static final int PLAYMODE_AUDIO = 1;
    public static final int PLAYMODE_VIDEO = 2;

    /***
     * 颜色格式
     */
    public static final int PLAYER_FORMAT_RGB565 = 1;

    /**
     * SurfaceView 发生改变
     */
    public static final int MEDIA_SURFACESIZE_CHANGE = 3;
    /**
     * 播放器播放中
     */
    public static final int MEDIA_PLAYER_PLAYING = 4;

    /**
     * 缓冲中
     */
    public static final int MEDIA_BUFFER_LOADING = 5;

    /**
     * 播放时间
     */
    public static final int MEDIA_PLAYER_NOWTIME = 6;


    /**
     * 硬件加速错误
     */
    public static final int MEDIA_HARDWARE_ERROR = 7;

    /**
     * 网络阻塞
     */
    public static final int MEDIA_NETWORK_BLOCK = 8;

    /**
     * 播放失败
     */
    public static final int MEDIA_CONNECT_ERROR = 1;

    /**
     * 播放结束
     */
    public static final int MEDIA_END_REACHED = 2;

    /**
     * Non-null only between a successful library creation in createEngine and destoryEngine;
     * pause, play and isHardwareAcceleration use it as their readiness check.
     */
    private LibVLC libvlc;

    /**
     * Wall-clock time in milliseconds of the last full buffer, or 0 before the first one;
     * sendBuffer shares it with blockTime.
     */
    private long loadEndTime = 0L;
    /**
     * Number of full-buffer events that each came within 20 seconds of the previous one; reaching
     * 2 raises MEDIA_NETWORK_BLOCK.
     */
    private int blockTime = 0;

    /**
     * Receives every outgoing message, and each send is skipped while it is null.
     */
    OnPlayMessageListener mOnMessageListener = null;

    /**
     * 当前播放器
     */
    private MediaPlayer sMediaPlayer = null;


    /**
     * 新建引擎，初始化等
     *
     * @param parameters 引擎参数
     */
    public void createEngine(PlayParameters parameters) {
        // Null parameters leave the engine uncreated and report no error.
        if (parameters == null) return;
        try {
            // Stored before the CPU check, so it is kept even if initialisation fails.
            this.parameters = parameters;
            if (!VLCUtil.hasCompatibleCPU(parameters.getContext())) {
                String errorMsg = VLCUtil.getErrorMsg();
                Log.e(TAG, errorMsg);
                // The catch just below takes this exception and only logs it, so the caller sees
                // no failure, and libvlc and the player stay as they were.
                throw new IllegalStateException("LibVLC initialisation failed: " + errorMsg);
            }

            // Initialize the libVLC.
            libvlc = new LibVLC(VLCOptions.getLibOptions(parameters));
            LibVLC.setOnNativeCrashListener(new LibVLC.OnNativeCrashListener() {

                @Override
                public void onNativeCrash() {
                    Log.e(TAG, "onNativeCrash!!");
                }
            });
            // Reuses an existing player instead of creating a second one.
            if (sMediaPlayer == null) {
                sMediaPlayer = new MediaPlayer(libvlc);
                sMediaPlayer.setAudioOutput(VLCOptions.getAout());
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString() + "Error creating player!");
        }
    }

    /**
     * 销毁引擎，资源释放等
     */
    public void destoryEngine() {
        // Teardown runs only when a library exists; the player is released before the library it
        // was built on, and both are nulled so a later createEngine starts fresh.
        if (libvlc != null) {
            if (sMediaPlayer != null) {
                final IVLCVout vout = sMediaPlayer.getVLCVout();
                // Views are detached only while they are attached, and this object is dropped as
                // layout callback in the same step.
                if (vout.areViewsAttached()) {
                    vout.removeCallback(this);
                    vout.detachViews();
                }
                sMediaPlayer.release();
                sMediaPlayer = null;
            }
            libvlc.release();
            libvlc = null;
        }
    }


    /**
     * 设置SurfaceView，SurfaceView最终在此方法内进行渲染
     *
     * @param surfaceView 需要渲染的surfaceView
     */
    public void attachSurface(SurfaceView surfaceView) {
        if (null != sMediaPlayer) {
            final IVLCVout vlcVout = sMediaPlayer.getVLCVout();
            // A second attach is ignored; the callback is added before attachViews so that the
            // first layout event reaches onNewLayout.
            if (!vlcVout.areViewsAttached()) {
                vlcVout.setVideoView(surfaceView);
                vlcVout.addCallback(this);
                vlcVout.attachViews();
            }
        }
    }

    /**
     * 清除SurfaceView，停止在该SurfaceView上绘制
     */
    public void detachSurface() {
        // Unlike attach, this runs whether or not views are attached.
        if (null != sMediaPlayer) {
            final IVLCVout vlcVout = sMediaPlayer.getVLCVout();
            vlcVout.removeCallback(this);
            vlcVout.detachViews();
        }
    }

    /**
     * 开始解码
     */
    public void startPlay() {
        // Nothing is played until createEngine has stored parameters.
        if (parameters == null) return;
        // Builds the media flags; for example, audio mode with default settings gives
        // MEDIA_NO_VIDEO | MEDIA_NO_HWACCEL = 3.
        int mediaOption = parameters.getPlayMode() == PLAYMODE_AUDIO ? VLCOptions.MEDIA_NO_VIDEO : 0;
        Log.e("tag", "tag noHardwareAcceleration = " + parameters.noHardwareAcceleration());
        mediaOption |= parameters.noHardwareAcceleration() ? VLCOptions.MEDIA_NO_HWACCEL : 0;

        // Initialize the MediaPlayer and start playback
        final Media m = new Media(libvlc, AndroidUtil.LocationToUri(parameters.getRtmpURL()));
        VLCOptions.setMediaOptions(m, parameters.getContext(), mediaOption);
        m.setEventListener(mMediaListener);
        sMediaPlayer.setMedia(m);
        // The local Media reference is released once the player has it; stopPlay later fetches the
        // media back from the player and releases that.
        m.release();
        sMediaPlayer.setEqualizer(VLCOptions.getEqualizer(parameters.getContext()));
        sMediaPlayer.setVideoTitleDisplay(-1, 0);
        // Player events go to mMediaPlayerListener from here on, until stopPlay clears it.
        sMediaPlayer.setEventListener(mMediaPlayerListener);
        sMediaPlayer.play();
        Log.i(TAG, "Start PlayerEngine is success!!");
    }

    /**
     * 停止解码
     */
    public void stopPlay() {
        // When no media is set, only the log line runs, so a second call does nothing else.
        if (sMediaPlayer == null) return;
        final Media media = sMediaPlayer.getMedia();
        if (null != media) {
            // Both listeners are removed before stop, so events raised during teardown reach no
            // listener.
            media.setEventListener(null);
            sMediaPlayer.setEventListener(null);
            sMediaPlayer.stop();
            sMediaPlayer.setMedia(null);
            media.release();
        }
        Log.i(TAG, "Stop PlayerEngine is success!!");
    }

    /**
     * 暂停解码
     */
    public void pause() {
        // Guarded by the library rather than the player; the player is created right after the
        // library in createEngine and nulled with it in destoryEngine.
        if (libvlc != null) {
            sMediaPlayer.pause();
        }
    }

    /**
     * 继续解码
     */
    public void play() {
        if (libvlc != null) {
            sMediaPlayer.play();
        }
    }

    /**
     * 判断是否异常退出的回调
     */
    private LibVLC.OnNativeCrashListener nativecrashListener = new LibVLC.OnNativeCrashListener() {

        @Override
        public void onNativeCrash() {
            Log.e(TAG, "nativecrashListener onNativeCrash!!");
        }
    };


    /**
     * Media 事件回调
     */
    private final Media.EventListener mMediaListener = new Media.EventListener() {
        @Override
        public void onEvent(Media.Event event) {
            // Only ParsedChanged is matched, and it does nothing.
            switch (event.type) {
                case Media.Event.ParsedChanged:
                    break;
            }
        }
    };


    /**
     * 播放器播放回调
     */
    private final MediaPlayer.EventListener mMediaPlayerListener = new MediaPlayer.EventListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onEvent(MediaPlayer.Event event) {
            // Playing and EncounteredError are forwarded as MEDIA_PLAYER_PLAYING and
            // MEDIA_CONNECT_ERROR with the player as payload, Buffering goes through sendBuffer,
            // and the other cases only log or are ignored.
            switch (event.type) {
                case MediaPlayer.Event.Playing:
                    if (mOnMessageListener != null) {
                        mOnMessageListener.onPlayMessage(MEDIA_PLAYER_PLAYING, sMediaPlayer, null);
                    }
                    Log.i(TAG, "Media.Event.Playing");
                    break;
                case MediaPlayer.Event.EndReached:
                    Log.i(TAG, "MediaPlayer.Event.EndReached");
                    // End of stream stops the player without sending any message to the listener.
                    sMediaPlayer.stop();
                    break;
                case MediaPlayer.Event.EncounteredError:
                    if (mOnMessageListener != null) {
                        mOnMessageListener.onPlayMessage(MEDIA_CONNECT_ERROR, sMediaPlayer, null);
                    }
                    Log.i(TAG, "MediaPlayer.Event.EncounteredError");
                    break;
                case MediaPlayer.Event.TimeChanged:
                    break;
                case MediaPlayer.Event.PositionChanged:
                    break;
                case VideoSizeChanged:
                    break;
                case MediaPlayer.Event.Buffering:
                    // The buffering percentage is passed on as a float.
                    sendBuffer(event.getBuffering());
                    break;
                case Media.Parsed.StatusDone:
                    Log.e(TAG, "======Parsed.StatusDone===");
                    break;
                case Media.Parsed.StatusFailed:
                    Log.e(TAG, "======Parsed.StatusFailed===");
                    break;
                case Media.Parsed.StatusSkipped:
                    Log.e(TAG, "======Parsed.StatusSkipped===");
                    break;
                case Media.Parsed.StatusTimeout:
                    Log.e(TAG, "======Parsed.StatusTimeout===");
                    break;
                case MediaPlayer.Event.MediaChanged:
                    Log.e(TAG, "======MediaChanged===");
                    break;
            }
        }
    };

    /**
     * 布局回调
     */
    @Override
    public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // No layout message is sent before createEngine has stored parameters.
        if (parameters == null) return;
        int surfaceviewWidth = parameters.getSurfaceViewWidth();
        int surfaceViewHeight = parameters.getSurfaceViewHeight();
        SizeData data = new SizeData();

        data.videoHeight = height;
        data.videoWidth = width;
        // Scales the decoded size by the smaller of the two surface-to-visible ratios so the
        // result fits the surface. Example: a 1080x1920 surface with a 1920x1080 visible and
        // decoded size gives widthRatio 0.5625 and heightRatio about 1.78; the else branch uses
        // 0.5625, so the height is ceil(607.5 + 0.5) = 608 and the width is ceil(1080 + 0.5) =
        // 1081.
        double widthRatio = ((double) surfaceviewWidth) / ((double) visibleWidth);
        double heightRatio = ((double) surfaceViewHeight) / ((double) visibleHeight);
        if (widthRatio > heightRatio) {
            data.visibleHeight = (int) Math.ceil((double) height * heightRatio + 0.5);
            data.visibleWidth = (int) Math.ceil((double) width * heightRatio + 0.5);
        } else {
            data.visibleHeight = (int) Math.ceil((double) height * widthRatio + 0.5);
            data.visibleWidth = (int) Math.ceil((double) width * widthRatio + 0.5);
        }
        if (mOnMessageListener != null) {
            // The payload is a SizeData holding both the decoded and the scaled sizes.
            mOnMessageListener.onPlayMessage(MEDIA_SURFACESIZE_CHANGE, data, null);
        }
        Log.e(TAG, "size change width = " + width + " height = " + height +
                "  visible_width=" + visibleWidth +
                " visible_height=" + visibleHeight +
                "  surfaceHeight=" + surfaceViewHeight +
                "  surfaceWidth=" + surfaceviewWidth);
        Log.e(TAG, "size change setSurfaceLayout");
    }

    /**
     * 创建surface回调，此处不处理
     */
    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
    }

    /**
     * 销毁surface回调，此处不处理
     */
    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {
    }

    /**
     * 视频宽度和高度
     *
     */
    public class SizeData {

        /**
         * The width of the video.
         */
        public int videoWidth;

        /**
         * The height of the video.
         */
        public int videoHeight;

        /**
         * The visible width of the video.
         */
        public int visibleWidth;

        /**
         * The visible height of the video.
         */
        public int visibleHeight;
    }


    /**
     * 获取码率
     */
    public int getInputBitrate() {
        int inputBitrate = 0;
        if (sMediaPlayer != null) {
            Map<String, Object> stats = sMediaPlayer.getStats();
            if (stats != null) {
                // Reads the stats entry as a float and multiplies it by 8000; for example 0.25
                // becomes 2000.
                inputBitrate = (int) ((float) stats.get("inputBitrate") * 8 * 1000);
            }
        }
        return inputBitrate;
    }

    /**
     * 获取流的总时长
     */
    public long getDuration() {
        // Reports 0 for any stream.
        return 0L;
    }

    /**
     * 设置time
     */
    public void setPlayTime(long pTime) {
    }

    /**
     * 缓冲大小 回调到rtmpCallBack 当缓冲结束后，用来检测网络是否阻塞
     */
    public void sendBuffer(float buffer) {
        // Every buffering update is forwarded first, as MEDIA_BUFFER_LOADING with the percentage.
        if (mOnMessageListener != null) {
            mOnMessageListener.onPlayMessage(MEDIA_BUFFER_LOADING, buffer, null);
        }
        // Only completed buffering, 100 or more, counts toward the blockage check.
        if (buffer >= 100) {
            long currTime = System.currentTimeMillis();
            if (loadEndTime == 0) {
                loadEndTime = currTime;
            } else {
                // Example: full buffers at 0 s, 5 s and 12 s first set loadEndTime, then raise
                // blockTime to 1 and 2, so the third one sends MEDIA_NETWORK_BLOCK; a gap of more
                // than 20 s resets the count to 0.
                if (currTime - loadEndTime <= 20000) {
                    blockTime++;
                } else {
                    blockTime = 0;
                }
                loadEndTime = currTime;
                if (blockTime >= 2) {
                    // The count is reset only when the message is sent, so with no listener it
                    // keeps rising until a gap of more than 20 s.
                    if (mOnMessageListener != null) {
                        Log.e(TAG, "network is block!!");
                        mOnMessageListener.onPlayMessage(MEDIA_NETWORK_BLOCK, null, null);
                        //重置blocktime
                        blockTime = 0;
                    }
                }
            }
        }
    }

    /**
     * 设置Surface size
     * Surface尺寸发生改变调用
     * @param width         surface 宽度
     * @param height        surface 高度
     * @param visible_width  video 宽度
     * @param visible_height video 高度
     * @param sar_num        内含宽高比例
     * @param sar_den        内含宽高比例
     */
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
    }

    /**
     * 判断是否硬解
     */
    public boolean isHardwareAcceleration() {
        // Returns false before createEngine; after that it depends only on the device's decoder
        // type, not on the noHardwareAcceleration setting.
        if (libvlc == null) return false;
        HWDecoderUtil.Decoder decoder = HWDecoderUtil.getDecoderFromDevice();
        return decoder != HWDecoderUtil.Decoder.NONE
                && decoder != HWDecoderUtil.Decoder.UNKNOWN;
    }

    /**
     * 设置播放器回调消息
     */
    public final void setOnMessageListener(OnPlayMessageListener listener) {
        // Replaces any earlier listener; passing null stops all messages.
        mOnMessageListener = listener;
    }

    /**
     * Payloads by message: the player for MEDIA_PLAYER_PLAYING and MEDIA_CONNECT_ERROR, SizeData
     * for MEDIA_SURFACESIZE_CHANGE, a Float percentage for MEDIA_BUFFER_LOADING and null for
     * MEDIA_NETWORK_BLOCK; every call made here passes null as the surface argument.
     */
    public interface OnPlayMessageListener {
        /**
         * Player以Message形式返回一些必要的消息，如改变视频大小信息等。
         *
         * @param messageID   消息类型ID　如 PlayerEngine.MEDIA_SURFACESIZE_CHANGE
         * @param obj         根据不同的消息类型，回调对应的数据类型
         */
        void onPlayMessage(int messageID, Object obj, Object surface);
    }


}
