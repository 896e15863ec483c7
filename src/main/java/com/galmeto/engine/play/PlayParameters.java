/*
 * Carries the settings for one engine and playback session as a plain mutable bean with no
 * validation. PlayerEngine stores the instance in createEngine and later reads it in startPlay and
 * in its layout callback, and VLCOptions reads the log, cache and context values from it while
 * building the library options. Because the engine keeps the same reference, a change made after
 * createEngine is seen by the engine's next read, but the log and cache values only matter before
 * createEngine.
 */
package com.galmeto.engine.play;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * 创建引擎以及播放器 需要的参数
 *
 */
public class PlayParameters {

    /**
     * 不显示log
     */
    private boolean noLog = false;
    /**
     * URL 网络地址
     */
    private String rtmpURL;
    /**
     * SurfaceView 的宽度
     */
    private int surfaceViewWidth;
    /**
     * SurfaceView 的高度
     */
    private int surfaceViewHeight;
    /**
     * 当前的context
     */
    private Context mContext;
    /**
     * 当前播放的模式
     */
    private int playMode;
    /**
     * surfaceview对应的holder
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * 是否关闭硬解
     */
    private boolean noHardwareAcceleration = true;
    /**
     * 网络预加载时长
     */
    private int netWorkCache = 0;

    /**
     * 像素格式
     */
    private int holderFormat = 0;

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    public void setSurfaceHolder(SurfaceHolder mSurfaceHolder) {
        this.mSurfaceHolder = mSurfaceHolder;
    }


    /**
     * When true, the library options get the quieter verbosity flag "-vv"; the default false gives
     * "-vvv".
     */
    public boolean NoLog() {
        return noLog;
    }

    public void setNoLog(boolean noLog) {
        this.noLog = noLog;
    }

    public String getRtmpURL() {
        return rtmpURL;
    }

    /**
     * Converted to a URI and opened as the media in startPlay; nothing here checks it.
     */
    public void setRtmpURL(String rtmpURL) {
        this.rtmpURL = rtmpURL;
    }

    public int getSurfaceViewWidth() {
        return surfaceViewWidth;
    }

    /**
     * Together with the height, this is the box the layout callback scales the video into, by
     * dividing it by the visible video size.
     */
    public void setSurfaceViewWidth(int surfaceViewWidth) {
        this.surfaceViewWidth = surfaceViewWidth;
    }

    public int getSurfaceViewHeight() {
        return surfaceViewHeight;
    }

    public void setSurfaceViewHeight(int surfaceViewHeight) {
        this.surfaceViewHeight = surfaceViewHeight;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Only PLAYMODE_AUDIO changes behaviour: startPlay then adds the no-video media flag, and any
     * other value plays video.
     */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean noHardwareAcceleration() {
        return noHardwareAcceleration;
    }

    /**
     * Defaults to true, so unless it is cleared, startPlay passes the no-hardware-acceleration
     * flag and the media is opened with hardware decoding off.
     */
    public void setNoHardwareAcceleration(boolean noHardwareAcceleration) {
        this.noHardwareAcceleration = noHardwareAcceleration;
    }

    public int getNetWorkCache() {
        return netWorkCache;
    }

    /**
     * Zero or a negative value leaves the network caching option out of the library options; a
     * positive value such as 1500 is added as "--network-caching=1500".
     */
    public void setNetWorkCache(int netWorkCache) {
        this.netWorkCache = netWorkCache;
    }

    public int getHolderFormat() {
        return holderFormat;
    }

    public void setHolderFormat(int holderFormat) {
        this.holderFormat = holderFormat;
    }
}
