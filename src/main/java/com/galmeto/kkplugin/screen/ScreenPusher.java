/*
 * Drives a screen push session. Each engine call runs as a task on one TaskQueueThread, in the
 * order prepareRecord, startPush, stopPush, releaseRecord. onPushMessage receives engine messages
 * and reports a start or a final failure to the PushStateListener. On a failure it stops pushing
 * and asks HttpManager for a new push URL. A URL later passed to updateUrl is stored and pushed to
 * after 500 ms, and a Timer runs StatsTimerTask to report the bitrate.
 */
package com.galmeto.kkplugin.screen;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Handler;

import com.galmeto.engine.push.BaseEngine;
import com.galmeto.engine.push.PushMsg;
import com.galmeto.engine.push.ScreenRecord;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.util.TaskQueueThread;

import java.util.Timer;
import java.util.TimerTask;

public final class ScreenPusher implements BaseEngine.OnPushMessageListener {
    private final String tag = "ScreenCaptureLive";

    public interface PushStateListener {
        void onPushStarted();
        void onPushFailed();
    }
    public interface BitrateListener {
        void onBitrate(long bps);
    }

    private PushStateListener pushListener;
    private Handler handler;

    /**
     * The push engine. ReleaseRecordTask nulls it, while StopPushTask keeps it for a later start.
     */
    ScreenRecord screenRecord = null;
    /**
     * The shared audio capture singleton. StopPushTask and ReleaseRecordTask drop it, and
     * StartPushTask fetches it again.
     */
    com.galmeto.kkplugin.room.live.AudioCapture audioSource = null;

    /**
     * All engine work is posted here as tasks rather than run on the caller's thread.
     */
    TaskQueueThread executor;
    /**
     * Drives statsTask; release cancels it for good.
     */
    Timer timer;
    BitrateListener bitrateListener;

    /**
     * Counts engine failures for the retry limit in onPushMessage and is reset on a successful
     * connect.
     */
    private int failCount = 0;
    /**
     * Time of the previous failure. It starts at 0, so the first failure always counts as over a
     * minute apart.
     */
    private long lastFailTime = 0;

    // state
    boolean pushing = false;
    /**
     * Target of the next start, also read by PushMessageHandler and StartPushTask.
     */
    String streamUrl;

    public ScreenPusher(Context context, MediaProjection mediaProjection) {
        handler = new PushMessageHandler(this);

        // Without a MediaProjection, the one-argument ScreenRecord constructor is used.
        if (null == mediaProjection)
            screenRecord = new ScreenRecord(context);
        else
            screenRecord = new ScreenRecord(context, mediaProjection);
        audioSource = com.galmeto.kkplugin.room.live.AudioCapture.getInstance();

        executor = new TaskQueueThread(10);
        timer = new Timer();
        resetStatsTask();
    }

    TimerTask statsTask;
    /**
     * A lastTransmitSize of -1 means no sample has been taken yet. The first stats tick therefore
     * reports 0 and only sets the baseline.
     */
    long lastSampleTime = 0, lastTransmitSize = -1L;

    /**
     * A java.util.TimerTask can be scheduled only once, so each start needs a fresh task, and the
     * old one is cancelled first.
     */
    void resetStatsTask() {
        if (statsTask != null) {
            statsTask.cancel();
            statsTask = null;
        }
        lastSampleTime = System.currentTimeMillis();
        statsTask = new StatsTimerTask(this);
    }

    public final void prepareRecord() {
        executor.addTask(new PrepareRecordTask(this));
    }

    public final void setPushStateListener(PushStateListener listener) {
        pushListener = listener;
    }

    public final void setBitrateListener(BitrateListener listener) {
        bitrateListener = listener;
    }

    /**
     * pushing is set at once, before the queued StartPushTask runs.
     */
    public final void startPush(String url) {
        streamUrl = url;
        pushing = true;
        executor.addTask(new StartPushTask(this));
    }

    public final void releaseRecord() {
        executor.addTask(new ReleaseRecordTask(this));
    }

    public final void updateUrl(String url) {
        // A null url is ignored. Otherwise the restart is deferred 500 ms through message 1 of
        // PushMessageHandler.
        if (url != null) {
            streamUrl = url;
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    public final void stopPush() {
        // pushing is cleared at once, so StatsTimerTask reports 0 even before StopPushTask runs.
        pushing = false;
        executor.addTask(new StopPushTask(this));
    }

    /** Pushes again, to the given address, after a pause (the float view's live toggle). */
    public final void start(String url) {
        startPush(url);
    }

    /** Stops pushing and keeps the recorder for a later start. */
    public final void pause() {
        stopPush();
    }

    /** Stops pushing and frees the recorder, its engine and the stats timer. */
    public final void release() {
        stopPush();
        releaseRecord();
        // Timer.cancel ends the timer thread, so this pusher cannot report a bitrate after
        // release.
        timer.cancel();
    }

    @Override
    public final void onPushMessage(int msg_id, Object ob1, Object ob2) {
        DebugLog.logDebug(tag, "==========onPushMessage  msg_id = " + msg_id);
        // When the chat room feature is on, every engine message is forwarded to the
        // MessageDispatcher.
        if (ChatRoomConfig.featureEnabled) MessageDispatcher.getInstance().send(new AppMessage(msg_id));
        switch (msg_id) {
            case PushMsg.KKPUSH_MSG_CONNECT_SUCCESS:///推流成功
                failCount = 0;
                pushing = true;
                if (pushListener != null) pushListener.onPushStarted();
                break;
            case PushMsg.KKPUSH_MSG_CONNECT_TIMEOUT:
            case PushMsg.KKPUSH_MSG_CONNECT_FAILED:
            case PushMsg.KKPUSH_MSG_PUSH_FAILED:
                ///重连拿新的推流地址
                if (failCount++ < 3) {
                    stopPush();
                    com.galmeto.kkplugin.http.HttpManager.getInstance().requestPushUrl();
                    if (System.currentTimeMillis() - lastFailTime > 1 * 60 * 1000)
                        failCount = 1;
                    lastFailTime = System.currentTimeMillis();
                } else {
                    if (pushListener != null) {
                        pushing = false;
                        pushListener.onPushFailed();
                    }
                }
                break;
        }
    }
}
