/*
 * Configures and drives the native push engine for one mic session. The constructor builds a
 * PushParam from the camera preview and facing, creates the engine and registers itself for
 * messages. startPush then starts the stream and the audio capture, pushVideoData feeds camera
 * frames, and release stops everything. After release the engine is null, so later frame pushes
 * are ignored.
 */
package com.galmeto.meshow.room.mic;

import android.hardware.Camera;

import com.galmeto.engine.push.BaseEngine;
import com.galmeto.engine.push.MRect;
import com.galmeto.engine.push.PushEngine;
import com.galmeto.engine.push.PushParam;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * mic engine
 */
final class PushEngineWrapper implements BaseEngine.OnPushMessageListener {

    static {
        // The native library loads when the class is first used, before any engine is created.
        System.loadLibrary("pushengine");
    }

    private String pushUrl;
    private PushEngine engine;
    private AudioCapture audioEncoder;
    private PushCallback listener;

    public PushEngineWrapper(Camera.Parameters parameters, Camera.CameraInfo cameraInfo, String pushUrl) {
        if (parameters == null || cameraInfo == null) {
            throw new IllegalArgumentException("camera params is null");
        }
        this.pushUrl = pushUrl;
        // This capture is built without an engine only to read the channel and sample rate;
        // startPush replaces it with one bound to the engine.
        audioEncoder = new AudioCapture(null);
        Camera.Size previewSize = parameters.getPreviewSize();

        PushParam param = new PushParam();
        param.setEncodeType(1);
        if (audioEncoder != null) {
            param.setAudioBitRate(48000);
            param.setAudioChannel(audioEncoder.getChannelConfig());
            param.setAudioSampleRate(audioEncoder.getSampleRate());
        }
        param.setRtmpURL(pushUrl);
        param.setVideoBitRate(300000);
        param.setVideoFormat(parameters.getPreviewFormat());
        param.setVideoFrameRate(15);
        param.setPreviewHeight(previewSize.height);
        param.setPreviewWidth(previewSize.width);
        param.setLogFlag(2);
        param.setVideoRotate(1);
        // Rotation 1 swaps the preview sides, so a 640x480 preview is encoded 480 wide and 640
        // high.
        if (param.getVideoRotate() == 1){
            param.setVideoHeight(previewSize.width);
            param.setVideoWidth(previewSize.height);
        }else{
            param.setVideoHeight(previewSize.height);
            param.setVideoWidth(previewSize.width);
        }
        param.setProfile(1);
        // The video rectangle and the flip setting depend on whether the camera faces front.
        param.setVideoRect(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? new MRect(0, 0, 480, 360) : new MRect(0, 280, 480, 640));
        if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            param.setVideoFlip(4);	// 前置摄像头翻转
        }

        engine = new PushEngine();
        engine.createEngine(param);
        engine.setOnMessageListener(this);
    }

    public final void startPush() {
        if(pushUrl != null && engine != null){
            engine.startPush(pushUrl);
            // Audio capture starts only after the engine has begun pushing.
            audioEncoder = new AudioCapture(engine);
            audioEncoder.start();
        }
    }

    public final void pushVideoData(byte[] data) {
        if(engine != null){
            // Each frame is stamped with the wall-clock time at which it is pushed.
            engine.pushVideoData(data, System.currentTimeMillis());
        }
    }

    public final void release() {
        DebugLog.logInfo("dev", "onDestroy " + Thread.currentThread().getName());
        if (engine != null) {
            engine.stopPush();
            engine.setOnMessageListener(null);
            engine.destoryEngine();
            engine = null;
        }
        if(audioEncoder != null){
            audioEncoder.cancel();
        }
    }

    @Override
    public final void onPushMessage(int type, Object info, Object desc) {
        if(listener != null){
            PushCallback callback = listener;
        }
    }

    public interface PushCallback {

    }
}
