/*
 * Runnable that creates, configures and starts the MediaRecorder away from the handler thread,
 * holding the recorder's lock for the whole setup. It writes an AMR narrow-band file, named after
 * the current time in milliseconds, into the audio cache folder and stores that path and the start
 * time on the recorder. On success it calls dispatchState(3), which clears pending messages and
 * posts message 3 so the popup switches to the recording view.
 */
package com.galmeto.game.room;

import android.annotation.TargetApi;
import android.media.MediaRecorder;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;

final class RecorderStarter implements Runnable {
    final VoiceRecorder owner;
    
    RecorderStarter(VoiceRecorder owner) {
        this.owner = owner;
    }

    @TargetApi(10)
    @Override
    public final void run() {
        long runStart = System.currentTimeMillis();
        synchronized (owner.lock) {
            owner.recorder = new MediaRecorder();
            // MediaRecorder needs the source, then the output format, then the encoder, and the
            // output file before prepare; another order throws IllegalStateException.
            owner.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            owner.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            owner.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            
            try {
                File recordDir = new File(StoragePaths.audioCacheDir);
                DebugLog.logInfo(owner.tag, "recordeDir->" + recordDir.getAbsolutePath());
                // Create the folder when it's not exist.
                recordDir.mkdirs();
                owner.filePath = recordDir.getAbsolutePath() + "/"
                        + System.currentTimeMillis() + ".amr";
                owner.recorder.setOutputFile(owner.filePath);
                DebugLog.logInfo(owner.tag, "start to record:prepare id="
                        + Thread.currentThread().getName());
                owner.recorder.prepare();
                DebugLog.logInfo(owner.tag, "start to record:start id="
                        + Thread.currentThread().getName());
                owner.recorder.start();
                DebugLog.logInfo(owner.tag, "start to record:after start id="
                        + Thread.currentThread().getName());
                // get the start time.
                owner.startTime = System.currentTimeMillis();
                long runEnd = System.currentTimeMillis();
                DebugLog.logInfo(owner.tag, "init the recorder need->" + (runEnd - runStart));
                owner.dispatchState(3);
            } catch (Exception e) {
                DebugLog.logError(owner.tag, "start to record:" + e.toString());
            }
        }
    }
}
