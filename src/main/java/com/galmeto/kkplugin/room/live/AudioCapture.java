/*
 * Records 16-bit stereo PCM at 44100 Hz from the microphone on its own thread and hands each
 * filled buffer, with a wall-clock timestamp, to the engine. The engine must be set with
 * setEngine, because the constructor stores null and run pushes nothing while it is null. pause
 * and resumeRecording share the instance monitor with run's wait loop. stopRecording ends the
 * loop, and run's finally block releases the recorder and clears the singleton, so the next
 * getInstance builds a new recorder. Volume is updated only after a buffer is pushed to the
 * engine.
 */
package com.galmeto.kkplugin.room.live;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.galmeto.engine.push.BaseEngine;
import com.galmeto.kkcommon.util.DebugLog;

public final class AudioCapture extends Thread
{
    private static String TAG = "MAudioRecord";
    /**
     * Cleared in run's finally, so a stopped capture is never handed out again.
     */
    private static AudioCapture instance = null;
    private static Object LOCK = new Object();
    private int sampleRate = 44100;
    private int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * The recorder's internal buffer is ten times the platform minimum, while each read takes only
     * bufferSize bytes.
     */
    private int bufferMultiplier = 10;
    private int bufferSize = 1024 * 8;
    private int minBufferSize = 0;
    private AudioRecord recorder;
    /**
     * Set true in the constructor, so run loops as soon as it is started and stops once
     * stopRecording clears it.
     */
    private volatile boolean recording = false;
    private boolean paused = false;
    private BaseEngine engine = null;
    protected byte[] buffer;
    private int volume = 0;
    private VolumeListener volumeListener = null;

    private AudioCapture(BaseEngine engine) {
        minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (recorder == null) {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate, channelConfig, audioFormat, minBufferSize * bufferMultiplier);
            recording = true;
            buffer = new byte[bufferSize];

            this.engine = null;
            instance = this;
        }
    }

    public static AudioCapture getInstance() {
        synchronized(LOCK) {
            if(instance == null) {
                instance = new AudioCapture(null);
            }
            return instance;
        }
    }

    public final void stopRecording() {
        // Clearing paused and notifying under the monitor wakes a run loop blocked in wait, so it
        // can see recording is false and leave.
        synchronized (this) { paused = false; notify(); }
        // If run is inside wait, the interrupt throws InterruptedException, which is caught, and
        // the finally block still releases the recorder.
        interrupt();
        recording = false;
    }

    public final void setEngine(BaseEngine engineBase) {
        engine = engineBase;
    }

    public final void pause() {
        // Takes effect at the top of the next loop iteration in run, after the read in progress
        // finishes.
        paused = true;
    }

    public final void resumeRecording() {
        synchronized (this) {
            paused = false; notify();
        }
    }

    /**
     * Starts, reads one buffer and stops. Returns true only if at least one byte arrived, and
     * false once run has released the recorder.
     */
    public final boolean probe() {
        boolean ret = false;
        if(recorder != null) {
            recorder.startRecording();
            int len = recorder.read(buffer, 0, bufferSize);
            recorder.stop();
            if(len > 0) {
                ret = true;
            }
        }
        return ret;
    }

    public final int getSampleRate() {
        return sampleRate;
    }

    public final int getChannelConfig() {
        return channelConfig;
    }

    @Override
    public final void run() {
        try {
            final int state = recorder.getRecordingState();
            DebugLog.logError("start", "start audio record state = "+state);
            // Proceeds only from the stopped state. Returning here still runs the finally block,
            // so the recorder is released and the singleton cleared.
            if (state != AudioRecord.RECORDSTATE_STOPPED) {
                DebugLog.logError(TAG, "AudioRecord initialized is Error!!");
                return;
            }

            recorder.startRecording();
            DebugLog.logError(TAG, "----------------------------AudioRecord is start------------------------------------");
            while (recording) {
                synchronized (this) {
                    while (paused) {
                        wait();
                    }
                }
                int len = recorder.read(buffer, 0, bufferSize);
                if (len > 0) {
                    if (engine != null) {
                        engine.pushAudioData(buffer, len, System.currentTimeMillis());
                        //（后台）计算音量大小
                        computeVolume(buffer, len);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                recorder.stop();
            }
            recorder.release();
            recorder = null;
            buffer = null;
            instance = null;
            DebugLog.logError(TAG, "----------------------------AudioRecord is stop------------------------------------");
        }
    }

    /**
     * 计算音量
     * @param audioSource
     * @param bufferReadResult
     */
    private void computeVolume(byte[] audioSource, int bufferReadResult) {

        short bu = 0;
        short amplitude = 0;
        // The loop reads every fourth little-endian 16-bit sample. For len 8192 it visits i = 0,
        // 4, … 4092, which is 1024 samples.
        for (int i = 0; i < bufferReadResult >> 1; i += 4) {
            bu = (short) ((audioSource[i * 2] & 0xff) + (audioSource[i * 2 + 1] << 8));
            // Negating -32768 wraps back to -32768 as a short, so such a sample never raises
            // amplitude.
            if (bu < 0) bu = (short) -bu;
            if (amplitude < bu) {
                amplitude = bu;
            }
        }
        // The peak maps to 0–100 and is averaged with the previous value. For example, amplitude
        // 16384 gives 1638400>>15 = 50, and with a previous volume of 30 that gives (50+30)>>1 =
        // 40.
        volume = ( amplitude * 100 >> 15) + volume >> 1;
        volume = Math.max(0, volume);
        volume = Math.min(100, volume);

        if (volumeListener != null) {
            VolumeListener listener = volumeListener;
            int currentVolume = volume;
        }
    }

    /**
     * 监听音量变化
     */
    public interface VolumeListener {
    }


}
