/*
 * Runs one voice recording shown in a popup. Public calls become numbered messages through
 * dispatchState, which drops pending ones and posts the new code; RecordHandler applies them on
 * the thread that built this object, changing views, timers and state, while RecorderStarter opens
 * the MediaRecorder on a worker thread and answers with message 3. Fields are package-visible and
 * shared by the handler, both timer tasks and the starter. notifyRecordFinished needs the callback
 * from startRecord and the duration measured by stopRecord.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.game.room.mode.AudioInfo;
import com.galmeto.game.room.mode.AudioInfoListener;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecorder {
    final String tag = VoiceRecorder.class.getSimpleName();
    /**
     * 录音动画
     */
    ImageView recordingIcon;
    /**
     * 计时器
     */
    TextView durationView;
    // 动画
    AnimationDrawable animation;
    // 弹窗
    PopupWindow popupWindow;
    /**
     * 录音监听
     */
    private AudioInfoListener callback;
    /**
     * 是否已经结束
     */
    private boolean finished;
    // 录音器状态
    RecordState state;

    private final String extension = ".amr";
    /**
     * 实例化录音器
     */
    MediaRecorder recorder = null;
    /**
     * 声音存放路径
     */
    String filePath;
    /**
     * 开始时间
     */
    long startTime;
    /**
     * 持续时间
     */
    long duration;

    /**
     * Starts in STOP; the handler field is built during construction, so the constructing thread
     * must have a Looper, as the main thread does.
     */
    public VoiceRecorder(Context context) {
        this.context = context;
        state = RecordState.STOP;
        finished = false;
    }

    public enum RecordState {
        RECORDING, STOP
    }

    /**
     * 上下文
     */
    Context context;
    /**
     * 剩余时间提示框
     */
    Toast toast;
    /**
     * 倒计时
     */
    int timeLeft = 10;
    /**
     * 录音时长
     */
    long elapsedSeconds = 0;
    /**
     * 是否已经取消
     */
    boolean cancelled = false;
    /**
     * 是否显示录音时长
     */
    boolean showDuration = false;
    /**
     * 倒计时 timer
     */
    Timer timeLeftTimer;
    /**
     * Set to null wherever the countdown timer is cancelled, so case 1 builds a new task; a
     * TimerTask cannot be scheduled twice.
     */
    TimerTask timeLeftTask;
    /**
     * 时长 timer
     */
    Timer durationTimer;
    /**
     * Rebuilt by message 3 for each recording, for the same reason.
     */
    TimerTask durationTask;

    /**
     * 格式化录音时长
     * 
     * @param length 时长 ms
     * @return 时长字符串
     */
    public static String formatDuration(long length) {
        // Returns minutes and seconds as mm:ss; hours are subtracted but not shown, so 3,725,000
        // ms (1 h 2 min 5 s) gives 02:05 and 75,000 ms gives 01:15.
        String result = "00:00";
        // Lengths of 100 hours (360,000,000 ms) or more return 00:00.
        if (length < (100 * 60 * 60 * 1000)) {
            // 小时
            long hour = length / (60 * 60 * 1000);
            length -= hour * (60 * 60 * 1000);
            // 分钟
            long minute = length / (60 * 1000);
            length -= minute * (60 * 1000);
            // 秒
            long seconds = length / 1000;
            // 格式化
            String minuteString, secondString;
            // 分钟
            minuteString = "0" + minute;
            // Prefixing 0 and keeping the last two characters pads to two digits: 5 becomes 05 and
            // 12 stays 12.
            minuteString = minuteString.substring(minuteString.length() - 2,
                    minuteString.length());
            result = minuteString;
            // 秒
            secondString = "0" + seconds;
            secondString = secondString.substring(secondString.length() - 2,
                    secondString.length());
            result += ":" + secondString;
        }
        return result;
    }

    /**
     * Held by RecorderStarter while it creates and starts the recorder.
     */
    final Object lock = new Object();
    /**
     * Handler() binds to the Looper of the constructing thread, so messages posted from the timer
     * and starter threads are all handled on that thread.
     */
    Handler handler = new RecordHandler(this);

    /**
     * Removes pending 8, 1, 3, 4, 5, 6, 2, 17 and 16 so only the newest request stays queued, then
     * posts flag; ticks 7 and 9 are kept, and flag 6, 7, 9 or any other unlisted value only clears
     * the queue.
     */
    void dispatchState(int flag) {
        // 清除未处理的消息
        if (handler.hasMessages(8)) {
            handler.removeMessages(8);
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
        if (handler.hasMessages(4)) {
            handler.removeMessages(4);
        }
        if (handler.hasMessages(5)) {
            handler.removeMessages(5);
        }
        if (handler.hasMessages(6)) {
            handler.removeMessages(6);
        }
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        if (handler.hasMessages(17)) {
            handler.removeMessages(17);
        }
        if (handler.hasMessages(16)) {
            handler.removeMessages(16);
        }
        // 处理任务
        switch (flag) {
        case 1: {
            handler.sendEmptyMessage(1);
            break;
        }
        case 2: {
            handler.sendEmptyMessage(2);
            break;
        }
        case 3: {
            handler.sendEmptyMessage(3);
            break;
        }
        case 4: {
            handler.sendEmptyMessage(4);
            break;
        }
        case 5: {
            handler.sendEmptyMessage(5);
            break;
        }
        case 8: {
            handler.sendEmptyMessage(8);
            break;
        }
        case 16: {
            handler.sendEmptyMessage(16);
            break;
        }
        case 17: {
            handler.sendEmptyMessage(17);
            break;
        }
        default:
            break;
        }
    }

    /**
     * 获取录音器状态
     */
    public final RecordState getState() {
        return state;
    }

    public final void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;

    }

    /**
     * 开始录音
     */
    public final void startRecord(PopupWindow popupWindow,
                                  AudioInfoListener callback) {
        // With no popup nothing starts and the callback is not stored.
        if (popupWindow == null) {
            DebugLog.logError(tag, "recorderView == null");
            return;
        }
        // While recording, the current popup stays and only the callback is replaced.
        if (state == RecordState.RECORDING) {
            DebugLog.logInfo(tag, "RECORDING...");
        } else {
            this.popupWindow = popupWindow;
            dispatchState(8);
        }
        this.callback = callback;
    }

    /**
     * 停止录音
     */
    public final void stopRecord() {
        DebugLog.logInfo(tag, "stopRecord mStart=" + startTime);
        DebugLog.logInfo(tag, "stopRecord mDuration=" + duration);
        // STOP is set even when nothing has started yet, which makes a late message 3 close the
        // popup instead of showing the recording view.
        state = RecordState.STOP;
        // startTime is non-zero only after RecorderStarter has started the recorder; stopping 5 s
        // after that gives a duration of 5000.
        if (startTime != 0) {
            duration = System.currentTimeMillis() - startTime;
            try {
                if (recorder != null) {
                    DebugLog.logInfo(tag, "STOP_RECORD " + duration);
                    // stop, reset, then release frees the native recorder; a released
                    // MediaRecorder cannot be reused, hence the null.
                    recorder.stop();
                    recorder.reset();
                    recorder.release();
                    recorder = null;
                }
                timeLeftTask = null;
                if (timeLeftTimer != null) {
                    timeLeftTimer.cancel();
                    timeLeftTimer = null;
                }
                durationTask = null;
                if (durationTimer != null) {
                    durationTimer.cancel();
                    durationTimer = null;
                }
                startTime = 0;
                // A zero countdown keeps messages 16 and 17 from changing the popup afterwards.
                timeLeft = 0;
                toast = null;
                cancelled = false;
            } catch (Exception e) {
                DebugLog.logError(tag, "stopRecord->" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放资源
     */
    public final void release() {
        DebugLog.logInfo(tag, "Record before ondestroy");
        filePath = null;
        // Releases without stopping first; timers, counters and flags are cleared so a later
        // startRecord begins from idle.
        if (recorder != null) {
            recorder.release();
        }
        recorder = null;
        timeLeftTask = null;
        if (timeLeftTimer != null) {
            timeLeftTimer.cancel();
            timeLeftTimer = null;
        }
        durationTask = null;
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
        state = RecordState.STOP;
        startTime = 0;
        duration = 0;
        timeLeft = 0;
        toast = null;
        cancelled = false;
        DebugLog.logInfo(tag, "Record end ondestroy");
    }

    /**
     * 获取录音时长
     */
    public final long getDuration() {
        return duration;
    }

    /**
     * 取消录音
     */
    public final void cancel() {
        dispatchState(4);
    }

    /**
     * 显示取消提示
     */
    public final void showCancelHint() {
        if (state != RecordState.STOP) {
            dispatchState(16);
        }
    }

    /**
     * 显示录音时间太短
     */
    public final void showTooShortHint() {
        dispatchState(5);
    }

    /**
     * 关闭弹窗
     */
    public final void dismiss() {
        // Marks the session finished for isFinished, then closes the popup through message 2.
        finished = true;
        dispatchState(2);
    }

    public final void showRecordingUi() {
        // Posts 17 directly, so unlike the dispatchState calls it leaves other pending messages in
        // place.
        if(state != RecordState.STOP && handler!= null) {
            handler.sendEmptyMessage(17);
        }
    }

    /**
     * 删除文件
     */
    public final void deleteFile() {
        // A null or empty path, as after release, deletes nothing; the result of delete is
        // ignored.
        if (!TextUtils.isEmpty(filePath)) {
            File audioFile = new File(filePath);
            if (audioFile.exists()) {
                audioFile.delete();
            }
        }
    }

    /**
     * 通知录音时长
     */
    public final void notifyRecordFinished() {
        // Reports only when stopRecord measured a positive duration; the callback set by
        // startRecord must be present.
        if (duration > 0) {
            DebugLog.logInfo(tag, "file mDuration=" + duration);
            DebugLog.logInfo(tag, "file path=" + filePath);
            AudioInfo audioInfo = new AudioInfo();
            // ms to s
            double second = duration / 1000.0;
            audioInfo.setDuration(Math.round(second));
            audioInfo.setName(filePath);
            callback.onAudioInfo(audioInfo);
            // Release comes after the report, so the callback receives filePath before release
            // sets it to null.
            release();
        }
    }

    /**
     * 返回录音是否结束
     */
    public final boolean isFinished() {
        return finished;
    }
}
