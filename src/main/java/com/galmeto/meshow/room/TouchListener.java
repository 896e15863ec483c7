package com.galmeto.meshow.room;

import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.StoragePaths;

import java.io.File;
import java.io.IOException;

/**
 * Hold-to-record of the preview's voice note: a press starts recording into the audio cache, the
 * release stops it and hands the clip to an AudioTask.
 */
final class TouchListener implements View.OnTouchListener {
    final RoomPhotoPreView owner;
    private MediaRecorder recorder;
    private String path;
    private long startTime;

    TouchListener(RoomPhotoPreView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (owner.audioReady || recorder != null) {
                return true;
            }
            new File(StoragePaths.audioCacheDir).mkdirs();
            path = StoragePaths.audioCacheDir + System.currentTimeMillis() + ".amr";
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(path);
                recorder.prepare();
                recorder.start();
                startTime = System.currentTimeMillis();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (recorder == null) {
                return true;
            }
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            owner.asyncTask = new AudioTask(owner, System.currentTimeMillis() - startTime);
            owner.asyncTask.execute(path);
            return true;
        }
        return false;
    }
}
