/*
 * Runs an Android camera for a live stream. It opens the camera, picks a 16:9 preview size, and
 * shows the preview either through a GL PreviewEngine or straight on the surface holder. Video
 * frames and AudioCapture output go to a PushEngine that pushes them to pushUrl. Opening, closing
 * and orientation work is queued on taskQueue as StartPushTask, CloseTask and OrientationTask,
 * while cameraLock guards the camera and engine between that thread and direct callers. startLive
 * opens the camera and builds the engine, then startPushing starts the push, the audio and a stats
 * timer. Engine events return through onPushMessage, and in buffer mode frames arrive through
 * onPreviewFrame.
 */
package com.galmeto.kkplugin.room.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.galmeto.engine.live.EffectParam;
import com.galmeto.engine.live.PreviewEngine;
import com.galmeto.engine.push.BaseEngine;
import com.galmeto.engine.push.PushEngine;
import com.galmeto.engine.push.PushMsg;
import com.galmeto.engine.push.PushParam;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.room.VideoQuality;
import com.galmeto.kkplugin.util.PluginUtil;
import com.galmeto.kkplugin.util.TaskQueueThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**构架主要包含四个类，摄像头采集CameraPusher,音频采集AudioCapture,视频以及音频编码PushEngine,预览引擎PreviewEngine**/

public final class CameraPusher implements Camera.PreviewCallback, BaseEngine.OnPushMessageListener {

    public static int defaultMode = 1;

    private final String logTag = "VideoLive";

    private GLSurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    Context context;
    /**
     * Receives the numeric messages this class posts: 1 from scheduleRestart, 5 from
     * setPreviewEnabled, 7 after switchCamera, and 16 or 17 from onPushMessage on connection or
     * push failure.
     */
    Handler handler = new MessageHandler(this);
    Camera camera;
    /**
     * Index into the device's cameras, expected in 0..count-1. Each open path loads it from
     * PluginManager's landscape or portrait id, and switchCamera writes it back there.
     */
    int cameraId = 0;
    Camera.AutoFocusCallback autoFocusCallback = new FocusCallback(this);
    public CameraFacingListener cameraListener;
    private int retryCount = 1;
    long restartDelay = 1000L;
    int errorCount = 0;
    /**
     * Turns true on the first preview frame and is never cleared here, so onCameraStatus(true) is
     * reported once per instance.
     */
    boolean enabled = false;
    private boolean torchSupported = false;
    /**
     * Set by startCameraPreview and by each preview frame, and cleared at the start of
     * switchCamera. switchCamera refuses to run while it is false.
     */
    private boolean previewStarted;
    /**
     * When false, the open paths install the camera but skip startCameraPreview. setPreviewEnabled
     * changes it together with the camera, while enablePreview changes only the flag.
     */
    private boolean previewEnabled = true;
    private Object pauseLock = new Object();
    private final Object frameLock = new Object();
    /**
     * Guards camera and pushEngine across the task queue thread and callers on other threads. Java
     * monitors are re-entrant, so closeCamera can take it again inside CloseTask.
     */
    final Object cameraLock = new Object();
    /**
     * A null URL means nothing is pushed: startPushing, stopPush and onPreviewFrame all check it
     * first.
     */
    String pushUrl;
    AudioCapture audioCapture = null;

    PushEngine pushEngine = null;

    PreviewEngine previewEngine = null;

    int displayRotation = 90;

    boolean surfaceReady = false;
    boolean touching;
    boolean scaling;
    float touchX;
    float touchY;
    int tickCount = 0;
    private boolean recordingHint = true;
    private boolean showPreview = true;

    // 1: preview through the surface holder, 2: preview through PreviewEngine (GL)
    int previewType = 2;
    /**
     * The minimum width is reset on every open: 640 for a front camera and 1280 for a back camera.
     * With the maximum fixed at 1280, a back camera accepts only a 1280-wide 16:9 size, such as
     * 1280x720.
     */
    private int minPreviewWidth = 1280;
    private int maxPreviewWidth = 1280;

    TaskQueueThread taskQueue;

    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    /**
     * True after startPushing or a CONNECT_SUCCESS message. It is cleared by stopPush and
     * closeCamera, and startPushing will not start a second push while it is set.
     */
    boolean pushing = false;
    /**
     * Cleared by switchCamera so onPreviewFrame stops feeding the engine. It is set again through
     * resumePushFrames.
     */
    boolean pushFrames = true;
    /**
     * Cleared when openCameraAndPreview resumes the engine, and set when pausePreview sends it to
     * the background.
     */
    boolean engineSuspended = true;

    TimerTask statsTask;
    /**
     * The start of the current rate interval. resetStatsTask sets it, getTransmitRate advances it,
     * and stopPush zeroes it.
     */
    long lastStatsTime = 0L;
    /**
     * A value of -1 means there is no baseline yet, so the next getTransmitRate call adopts the
     * current byte count and reports 0.
     */
    long lastTransmitSize = -1L;

    Timer timer;

    /**
     * Two preview buffers let the camera fill one while onPreviewFrame hands the other to the
     * engine. Each buffer goes back to the camera after use.
     */
    private byte[] frameBuffer1 = null;
    private byte[] frameBuffer2 = null;
    /**
     * Chooses the fixed 16:9 layout in updateLayout. A failure while setting camera parameters in
     * switchCamera clears it, and a 16:9 preview size sets it again.
     */
    boolean fitToRatio = true;

    PreviewStateListener previewListener;
    PushTimeListener timeListener;

    /**
     * Closes the camera on the queue thread, so it runs after any tasks queued before it. With
     * releaseAll set it also drops the view, the queue, pending messages and the timer.
     */
    private final class CloseTask extends TaskQueueThread.Task {

        private boolean releaseAll = false;

        public CloseTask(boolean releaseAll) {
            this.releaseAll = releaseAll;
        }

        @Override
        public final void execute() {
            synchronized (cameraLock) {
                closeCamera(CameraPusher.this, releaseAll);
            }
        }
    }

    /**
     * Pushing starts only if startLive opened a camera and created an engine. startLive returns
     * false when an engine already exists, so a repeated startPush while live does nothing.
     */
    final class StartPushTask extends TaskQueueThread.Task {

        StartPushTask() {
        }

        @Override
        public final void execute() {
            if (startLive()) {
                startPushing(CameraPusher.this);
                // Keeps the preview surface behind the window's own views once the push has
                // started.
                surfaceView.setZOrderOnTop(false);
            }
        }

    }

    /**
     * The holder callback is registered before setupPreview runs. The timer and first stats task
     * are created here, but nothing is scheduled until startPushing.
     */
    public CameraPusher(Context context, GLSurfaceView view) {
        this.context = context;
        this.surfaceView = view;

        taskQueue = new TaskQueueThread(10);

        this.surfaceView.setKeepScreenOn(true);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        setupPreview();
        surfaceView.setZOrderOnTop(false);
        timer = new Timer();
        resetStatsTask();
    }

    private static int clamp(int x, int min, int max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

    static int resetTickCount(CameraPusher pusher, int count) {
        pusher.tickCount = 0;
        return 0;
    }

    /**
     * Maps a touch in view pixels to the camera's -1000..1000 area space. On a 1080-wide view,
     * x=540 gives centerX 0, and ratio 1 gives a 300-unit square from -150 to 150. At x=1080,
     * centerX is 1000, so left becomes 850 and right is clamped to 1000, which shrinks the
     * rectangle at the edges.
     */
    private Rect calcFocusRect(float x, float y, float ratio) {
        int centerX = (int) (x / surfaceView.getWidth() * 2000f - 1000f);
        int centerY = (int) (y / surfaceView.getHeight() * 2000f - 1000f);
        int width = Float.valueOf(120 * 2.5f * ratio).intValue();
        int height = Float.valueOf(120 * 2.5f * ratio).intValue();

        int left = clamp(centerX - width / 2, -1000, 1000);
        int right = clamp(left + width, -1000, 1000);
        int top = clamp(centerY - height / 2, -1000, 1000);
        int bottom = clamp(top + height, -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    static PushEngine clearPushEngine(CameraPusher pusher, PushEngine engine) {
        pusher.pushEngine = null;
        return null;
    }

    /**
     * Torch is reported only when the camera lists FLASH_MODE_TORCH and PluginUtil also reports a
     * flash feature. The listener hears the result on every call.
     */
    private void checkTorchSupport(Camera.Parameters params) {
        List<String> flashes = params.getSupportedFlashModes();
        torchSupported = flashes != null && flashes.contains(Camera.Parameters.FLASH_MODE_TORCH)
                && PluginUtil.hasFlashFeature(context);
        if (previewListener != null) {
            previewListener.onFlashChanged(torchSupported);
        }
    }

    /**
     * Acts only when a URL is set, the network type is above 0, an engine exists and no push is
     * running. All of these are checked under cameraLock.
     */
    static void startPushing(CameraPusher pusher) {
        if (pusher.pushUrl != null) {
            synchronized (pusher.cameraLock) {
                if (PluginUtil.getNetworkType(pusher.context) > 0 && pusher.pushEngine != null && !pusher.pushing) {
                    // This is the same condition under which createPushEngine picks push mode 2
                    // and no callback buffers are installed. In that mode PreviewEngine, not
                    // onPreviewFrame, supplies frames to the engine.
                    if (pusher.previewType == 2 && Build.VERSION.SDK_INT > 18) {
                        pusher.previewEngine.setPushEngine(pusher.pushEngine);
                    }
                    int ret = pusher.pushEngine.startPush(pusher.pushUrl);
                    if (pusher.audioCapture == null) {
                        pusher.audioCapture = AudioCapture.getInstance();
                    }
                    pusher.audioCapture.setEngine(pusher.pushEngine);
                    // A Java thread can be started only once, so start is called only while the
                    // capture thread is still NEW. A capture that was stopped and cleared is
                    // replaced with a fresh instance above.
                    if (pusher.audioCapture.getState() == Thread.State.NEW) {
                        pusher.audioCapture.start();
                    }
                    pusher.setBeautyEffect(PluginUtil.getDisplayMode());
                    DebugLog.logDebug("VideoLive", "918918=======onStartPush ret = " + ret + ", pushUrl = " + pusher.pushUrl);
                    pusher.pushing = true;
                    // A cancelled TimerTask cannot be scheduled again, so a new stats task is
                    // built. It first runs 500 ms from now and then every 1000 ms.
                    pusher.resetStatsTask();
                    pusher.timer.schedule(pusher.statsTask, 500L, 1000L);
                }
            }
        }
    }

    /**
     * Scales the drawable to exactly width by height with a Matrix and draws it at the holder's
     * top-left corner. It returns without drawing if the scaled copy runs out of memory, and skips
     * drawing if lockCanvas yields null.
     */
    static void drawImage(CameraPusher pusher, SurfaceHolder holder, int resId, float width, float height) {
        BitmapDrawable drawable = (BitmapDrawable) pusher.context.getResources().getDrawable(resId);
        int bitmapWidth = drawable.getBitmap().getWidth();
        int bitmapHeight = drawable.getBitmap().getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(width / bitmapWidth, height / bitmapHeight);
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(drawable.getBitmap(), 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            Paint paint = new Paint();
            paint.setColor(-16776961);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    static boolean resetTouching(CameraPusher pusher, boolean value) {
        pusher.touching = false;
        return false;
    }

    /**
     * Lets onPreviewFrame push frames again after switchCamera cleared the flag.
     */
    static boolean resumePushFrames(CameraPusher pusher, boolean value) {
        pusher.pushFrames = true;
        return true;
    }

    /**
     * The preview callback is removed before release, so no more frames reach onPreviewFrame once
     * the camera is gone. The camera work is guarded by cameraLock; the audio and engine teardown
     * below is not.
     */
    static void closeCamera(CameraPusher pusher, boolean releaseAll) {
        synchronized (pusher.cameraLock) {
            if (pusher.camera != null) {
                pusher.camera.stopPreview();
                pusher.camera.setPreviewCallbackWithBuffer(null);
                pusher.camera.release();
                DebugLog.logError("VideoLive", "release cam 1111");
                pusher.camera = null;
            }
        }

        if (pusher.audioCapture != null) {
            // Capture is detached from the engine before the engine is stopped and destroyed just
            // below.
            pusher.audioCapture.setEngine(null);
            pusher.audioCapture.stopRecording();
            pusher.audioCapture = null;
        }

        if (pusher.pushEngine != null) {
            pusher.pushEngine.stopPush();
            pusher.pushEngine.destoryEngine();
            pusher.pushEngine = null;
        }
        pusher.pushing = false;

        // After a full release the view, holder and timer are null, so setSurfaceView must run
        // before this object can draw or schedule stats again.
        if (releaseAll) {
            pusher.surfaceCallback = null;
            pusher.surfaceView = null;
            pusher.surfaceHolder = null;
            pusher.taskQueue.clearTasks();
            pusher.handler.removeCallbacksAndMessages(null);
            if (pusher.timer != null) {
                pusher.timer.cancel();
                pusher.timer = null;
            }
        }
    }

    // Bytes per second transmitted since the previous call.
    static int getTransmitRate(CameraPusher pusher) {
        // Example: with a 1000-byte baseline from the previous call, a current count of 51,000
        // measured 1000 ms later gives (51000-1000)*1000/1000 = 50000. The first call after a
        // reset reports 0 because the baseline is copied from the current count.
        int rate;
        if (pusher.pushEngine != null && pusher.pushing) {
            long transmitSize = pusher.pushEngine.getTransmitSize();
            long time = System.currentTimeMillis();
            if (pusher.lastTransmitSize < 0L) {
                pusher.lastTransmitSize = transmitSize;
            }
            rate = (int) ((transmitSize - pusher.lastTransmitSize) * 1000L / (time - pusher.lastStatsTime));
            pusher.lastTransmitSize = transmitSize;
            pusher.lastStatsTime = time;
        } else {
            rate = 0;
        }
        return rate;
    }

    /**
     * In GL mode each call creates a new PreviewEngine on the current view, and setSurfaceView
     * calls it again.
     */
    private void setupPreview() {
        if (previewType != 1) {
            previewEngine = new PreviewEngine(context, surfaceView);
        } else {
            this.surfaceView.getHolder().removeCallback(surfaceView);
        }
    }

    /**
     * Restarting lastStatsTime here means the first rate after a push starts is measured from this
     * call.
     */
    final void resetStatsTask() {
        if (statsTask != null) {
            statsTask.cancel();
            statsTask = null;
        }
        lastStatsTime = System.currentTimeMillis();
        statsTask = new RefreshTask(this);
    }

    /**
     * Returns false only when no camera exists. A stored id past the end is replaced by
     * (num-1)%num, which is the last camera: with 2 cameras a stored 3 becomes 1, and that id is
     * written back for the current orientation.
     */
    private boolean selectCameraId() {
        int num = PluginUtil.getCameraCount(context);
        if (num <= 0) {
            return false;
        }

        if (PluginManager.getInstance().isLandscape()) {
            cameraId = PluginManager.getInstance().getLandscapeCameraId();
        } else {
            cameraId = PluginManager.getInstance().getPortraitCameraId();
        }
        if (cameraId >= num) {
            cameraId = (num - 1) % num;
            if (PluginManager.getInstance().isLandscape()) {
                PluginManager.getInstance().setLandscapeCameraId(cameraId);
            } else {
                PluginManager.getInstance().setPortraitCameraId(cameraId);
            }
        }

        return true;
    }

    /**
     * In GL mode the preview rotation follows orientation and facing: portrait front 270, portrait
     * back 90, landscape front 180, landscape back 0. The last setCamera argument is true only for
     * a front camera. The recording hint is applied before startPreview.
     */
    private void startCameraPreview() {
        if (previewType != 1) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            if (!PluginManager.getInstance().isLandscape()) {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    previewEngine.setCamera(camera, cameraId, PreviewEngine.PREVIEW_ROTATION_270, true);
                } else {
                    previewEngine.setCamera(camera, cameraId, PreviewEngine.PREVIEW_ROTATION_90, false);
                }
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                previewEngine.setCamera(camera, cameraId, PreviewEngine.PREVIEW_ROTATION_180, true);
            } else {
                previewEngine.setCamera(camera, cameraId, PreviewEngine.PREVIEW_ROTATION_0, false);
            }
        }
        Camera.Parameters params = camera.getParameters();
        params.setRecordingHint(recordingHint);
        camera.setParameters(params);
        camera.startPreview();
        previewStarted = true;
        setEffect(PluginUtil.getDisplayMode());
    }

    /**
     * Must run after the camera is open and its preview size is set, because it copies that size
     * into PushParam. Audio settings are filled only if audioCapture was assigned first, which
     * startLive does.
     */
    final void createPushEngine() {
        VideoQuality videoQuality = PluginManager.getInstance().getVideoQuality();
        int videoWidth = videoQuality.getWidth();
        Camera.Parameters cameraParams = camera.getParameters();
        Camera.Size previewSize = cameraParams.getPreviewSize();

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        PushParam param = new PushParam();
        param.setEncodeType(2);
        // Push mode 2 pairs with the GL preview on API 19 and up. Every other case uses mode 1,
        // where frames come from onPreviewFrame.
        if (previewType == 2 && Build.VERSION.SDK_INT > 18) {
            param.setPushMode(2);
        } else {
            param.setPushMode(1);
        }
        if (audioCapture != null) {
            param.setAudioBitRate(40000);
            param.setAudioChannel(audioCapture.getChannelConfig());
            param.setAudioSampleRate(audioCapture.getSampleRate());
        }
        param.setRtmpURL(pushUrl);
        param.setVideoBitRate(videoQuality.getBitrate());
        param.setCrf(26);
        // The preview runs in NV21 (format 17, set when the camera opens), which the engine names
        // by its own constant.
        param.setVideoFormat(cameraParams.getPreviewFormat() == android.graphics.ImageFormat.NV21
                ? PushParam.PUSH_VIDEO_FORMAT_NV21 : cameraParams.getPreviewFormat());
        param.setVideoFrameRate(20);
        param.setPreviewHeight(previewSize.height);
        param.setPreviewWidth(previewSize.width);
        param.setLogFlag(0);
        // Example: a quality width of 1280 gives height 720. Landscape pushes 1280x720, while
        // portrait swaps the values to 720x1280.
        int videoHeight = videoWidth * 9 / 16;
        if (PluginManager.getInstance().isLandscape()) {
            param.setVideoHeight(videoHeight);
            param.setVideoWidth(videoWidth);
        } else {
            // Rotation is set only for buffer-fed frames: 3 for a front camera and 1 for a back
            // camera, the same values switchCamera applies.
            if (param.getPushMode() == 1) {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    param.setVideoRotate(3);
                } else {
                    param.setVideoRotate(1);
                }
            }
            param.setVideoHeight(videoWidth);
            param.setVideoWidth(videoHeight);
        }
        DebugLog.logDebug(logTag, "====0104 width = " + param.getVideoWidth() + ", height = " + param.getVideoHeight() + ", bitrate = " + param.getVideoBitRate());
        param.setProfile(3);
        Camera.getCameraInfo(cameraId, info);
        param.setVideoFlip(0);
        param.setDynamicRate(false);
        pushEngine = new PushEngine();

        // ret is only logged. Registering this object routes engine events to onPushMessage.
        int ret = pushEngine.createEngine(param);
        pushEngine.setChangeBitRate(false);
        pushEngine.setOnMessageListener(this);
        DebugLog.logDebug(logTag, "711=========  pushEngine.createEngine ret = " + ret);
    }

    /**
     * Starts the preview first, then in buffer mode installs two fresh buffers and the frame
     * callback. setPreviewEnabled and switchCamera use this to restart frames on the current
     * camera.
     */
    private void setupPreviewCallback() {
        final Camera.Size size = camera.getParameters().getPreviewSize();
        DebugLog.logError(logTag, "Preview width=" + size.width + " height=" + size.height);
        startCameraPreview();
        if (previewType != 2 || Build.VERSION.SDK_INT <= 18) {
            // NV21 frame with some padding
            final int bufSize = (size.width + 4) * (size.height + 4) * 3 / 2 + 1;
            frameBuffer1 = new byte[bufSize];
            frameBuffer2 = new byte[bufSize];
            camera.addCallbackBuffer(frameBuffer1);
            camera.addCallbackBuffer(frameBuffer2);
            camera.setPreviewCallbackWithBuffer(this);
        }
    }

    /**
     * Returns a new object on each call with the same fixed values, which the preview effect and
     * the push effect share.
     */
    private static EffectParam.BeautyParam createBeautyParam() {
        EffectParam.BeautyParam beauty = new EffectParam.BeautyParam();
        beauty.bright = 0.2f;
        beauty.red = 0.42f;
        beauty.strength = 0.43f;
        return beauty;
    }

    /**
     * A scale above 1 adds 2% of the remaining range per unit of scale, and a scale below 1
     * removes 2% of the current zoom. Example: max 60, zoom 10, scale 1.5 gives 10+50*1.5*0.02 =
     * 11.5, truncated to 11. Scale 0.5 gives 9.9, truncated to 9. The result is capped at the
     * maximum, and 0 or less becomes 1.
     */
    public final void zoom(float scale) {
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            int remaining = maxZoom - zoom;
            if (scale > 1.0f) {
                zoom = (int) (zoom + remaining * scale * 0.02f);
            } else if (scale != 1.0f) {
                zoom = (int) (zoom - zoom * scale * 0.02f);
            }
            if (zoom <= maxZoom) {
                maxZoom = zoom;
            }
            params.setZoom(maxZoom <= 0 ? 1 : maxZoom);
            camera.setParameters(params);
        }
    }

    /**
     * Affects only the GL preview. Any non-zero effect on API 19 or higher turns on the fixed
     * beauty settings, and anything else turns the effect off.
     */
    public final void setEffect(int effect) {
        if (previewType == 2) {
            if (effect != 0 && Build.VERSION.SDK_INT >= 19) {
                previewEngine.setEffectType(1);
                previewEngine.setParameter(createBeautyParam());
            } else {
                previewEngine.setEffectType(0);
            }
        }
    }

    /**
     * Rebinds to a new view and builds a new preview engine for it. The timer is recreated only if
     * a full closeCamera cleared it.
     */
    public final void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.surfaceView.setKeepScreenOn(true);

        surfaceHolder = this.surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        this.surfaceView.setZOrderOnTop(false);

        setupPreview();
        if (timer == null) {
            timer = new Timer();
            resetStatsTask();
        }
    }

    /**
     * Focus uses a 300-unit area (ratio 1) and metering a wider 450-unit area (ratio 1.5), both
     * centred on the touch with the highest Camera.Area weight, 1000. The method returns without
     * changes when the camera has no auto focus mode, and each area is set only if the camera
     * supports one.
     */
    public final void focusOnTouch(MotionEvent event) {

        if (camera != null) {
            final Rect touchRect = calcFocusRect(event.getX(), event.getY(), 1.0f);
            final Rect meteringRect = calcFocusRect(event.getX(), event.getY(), 1.5f);
            final Camera.Parameters params = camera.getParameters();

            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                return;
            }

            if (params.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                focusAreas.add(new Camera.Area(touchRect, 1000));
                params.setFocusAreas(focusAreas);
            }

            if (params.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                meteringAreas.add(new Camera.Area(meteringRect, 1000));
                params.setMeteringAreas(meteringAreas);
            }

            camera.setParameters(params);
            camera.autoFocus(autoFocusCallback);
        }
    }

    public final void setCameraListener(CameraFacingListener l) {
        this.cameraListener = l;
    }

    public final void setTimeListener(PushTimeListener l) {
        this.timeListener = l;
    }

    public final void setPreviewListener(PreviewStateListener l) {
        this.previewListener = l;
    }

    public final void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    /**
     * The holder callback is removed at once, so no surface events arrive while the queued
     * CloseTask waits behind earlier tasks.
     */
    public final void release(boolean cleared) {
        if (cleared && surfaceHolder != null) {
            this.surfaceHolder.removeCallback(surfaceCallback);
        }
        this.taskQueue.addTask(new CloseTask(cleared));
    }

    /**
     * Returns false when there is no camera, the preview has not started, there is only one
     * camera, or the new camera fails to open. previewStarted is cleared before the single-camera
     * check.
     */
    public final boolean switchCamera() {

        if (camera == null || !previewStarted) {
            return false;
        }
        previewStarted = false;
        int num = PluginUtil.getCameraCount(context);

        if (num == 1) {
            return false;
        }
        // Cycles through the cameras: with 2 cameras the id goes 0, 1, 0.
        cameraId = (cameraId + 1) % num;
        if (PluginManager.getInstance().isLandscape()) {
            PluginManager.getInstance().setLandscapeCameraId(cameraId);
        } else {
            PluginManager.getInstance().setPortraitCameraId(cameraId);
        }
        DebugLog.logError(logTag, "onSwitchCamClick CURCAMID=" + cameraId);
        // The old camera is stopped, unhooked from frames and released before Camera.open is asked
        // for the next one.
        if (camera != null) {
            Camera old = camera;

            old.stopPreview();
            old.setPreviewCallbackWithBuffer(null);
            old.release();
            DebugLog.logError(logTag, "onSwitchCamClick 1111");
            old = null;
            camera = null;
        }
        DebugLog.logError(logTag, "onSwitchCamClick 2222");
        try {
            camera = Camera.open(cameraId);

            if (previewType == 1) {
                camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (camera == null) {
            if (previewListener != null)
                previewListener.onCameraStatus(false);

            return false;
        }
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (cameraListener != null) {
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraListener.onFrontCamera();
            } else {
                cameraListener.onBackCamera();
            }
        }

        Camera.Parameters params = camera.getParameters();
        DebugLog.logError(logTag, "onSwitchCamClick 3333");
        checkTorchSupport(params);

        // The first supported size within the width bounds with an exact 16:9 ratio wins. If none
        // matches, the camera keeps its current preview size.
        try {
            DebugLog.logError(logTag, "onSwitchCamClick 4444  model = " + Build.MODEL);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                minPreviewWidth = 640;
            } else {
                minPreviewWidth = 1280;
            }

            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            for (int i = 0; i < sizes.size(); i++) {
                DebugLog.logError(logTag, "size:" + sizes.get(i).width + " " + sizes.get(i).height);
                if (sizes.get(i).width >= minPreviewWidth && sizes.get(i).width <= maxPreviewWidth && sizes.get(i).width * 1.0 / 16 == sizes.get(i).height * 1.0 / 9) {

                    params.setPreviewSize(sizes.get(i).width, sizes.get(i).height);
                    break;
                }
            }
            params.setPreviewFormat(17);

            // Facing 0 is CAMERA_FACING_BACK, so only a back camera is set to continuous video
            // focus.
            if (info.facing == 0) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(params);

            DebugLog.logError(logTag, "onSwitchCamClick 555");
        } catch (Exception e) {
            e.printStackTrace();

            // Makes updateLayout size the view from the actual preview ratio, unless that size
            // turns out to be 16:9.
            fitToRatio = false;
        }
        // Frames from the new camera are not pushed until resumePushFrames sets this again.
        pushFrames = false;

        setupPreviewCallback();

        params = camera.getParameters();
        int w = params.getPreviewSize().width;
        int h = params.getPreviewSize().height;

        handler.sendEmptyMessageDelayed(7, 300);
        updateLayout();

        // The engine gets the new preview size and a rotation matching createPushEngine's portrait
        // values. Landscape keeps its rotation, and the flip is reset only for a back camera.
        if (pushEngine != null) {
            pushEngine.setPreviewSize(w, h);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (!PluginManager.getInstance().isLandscape()) {
                    pushEngine.setVideoRotate(3);
                }
            } else {
                if (!PluginManager.getInstance().isLandscape()) {
                    pushEngine.setVideoRotate(1);
                }
                pushEngine.setVideoFlip(0);
            }
        }
        return true;
    }

    /**
     * Returns early when no camera is open. Once a 16:9 preview has set fitToRatio, this method
     * never clears it.
     */
    public final void updateLayout() {
        if (camera == null) {
            return;
        }
        Camera.Parameters cameraParams = camera.getParameters();
        int videoWidth = cameraParams.getPreviewSize().width;
        int videoHeight = cameraParams.getPreviewSize().height;
        if (videoWidth * 1.0 / 16 == videoHeight * 1.0 / 9) {
            fitToRatio = true;
        }
        if (fitToRatio) {
            if (!PluginManager.getInstance().isLandscape()) {
                // Example: a 1080 px width gives a 1920 px tall view. If the screen height minus
                // bars is 1848, the margins become (1848-1920)/2 = -36, so the view spills equally
                // past the top and bottom while centred.
                int videoViewWidth = StudioPaths.widthPx;
                int videoViewHeight = videoViewWidth * 16 / 9;
                int navBarHeight;
                if (!PluginUtil.isSmartBarDevice() && !PluginUtil.hasNavigationBar(context)) {
                    navBarHeight = 0;
                } else {
                    navBarHeight = PluginUtil.getNavigationBarHeight(context);
                }
                RelativeLayout.LayoutParams params = null;
                params = new RelativeLayout.LayoutParams(StudioPaths.widthPx, videoViewHeight);
                if (videoViewHeight > StudioPaths.heightPx - navBarHeight - PluginUtil.getStatusBarHeightOrDefault(context)) {
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    int margin = (StudioPaths.heightPx - navBarHeight - PluginUtil.getStatusBarHeightOrDefault(context) - videoViewHeight) / 2;
                    params.bottomMargin = margin;
                    params.topMargin = margin;
                }
                surfaceView.setLayoutParams(params);

            } else {
                int navBarHeight = 0;

                if (PluginUtil.isSmartBarDevice() || PluginUtil.hasNavigationBar(context)) {
                    navBarHeight = PluginUtil.getNavigationBarHeight(context);
                }
                int statusBarHeight = PluginUtil.getStatusBarHeightOrDefault(context);
                // In this branch the width value is used as the view height. 1080 gives a
                // 1920-wide view, and negative side margins appear when that width exceeds the
                // height value minus the status bar.
                int videoViewHeight = StudioPaths.widthPx;
                int videoViewWidth = videoViewHeight * 16 / 9;
                RelativeLayout.LayoutParams params = null;
                params = new RelativeLayout.LayoutParams(videoViewWidth, videoViewHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                if (videoViewWidth > StudioPaths.heightPx - statusBarHeight) {
                    int margin = (StudioPaths.heightPx - navBarHeight - videoViewWidth) / 2;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                }
                // Negative top and bottom margins of half the status bar height shift the view
                // across the space the status bar takes.
                params.bottomMargin = -PluginUtil.getStatusBarHeightOrDefault(context) / 2;
                params.topMargin = -PluginUtil.getStatusBarHeightOrDefault(context) / 2;

                surfaceView.setLayoutParams(params);

            }
        } else {
            // Keeps the preview's aspect ratio at full width. Example: a 1280x960 preview on a
            // 1080 px width gives a height of 1280*1080/960 = 1440.
            int width = StudioPaths.widthPx;
            int h = videoWidth * width / videoHeight;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = width;
            params.height = h;

            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.bottomMargin = 0;
            params.topMargin = 0;
            surfaceView.setLayoutParams(params);
        }
    }

    /**
     * Applies only while pushing through the GL path on API 19 and up. 0 turns the engine effect
     * off, and any other value uses the fixed beauty settings.
     */
    public final void setBeautyEffect(int effect) {
        if (previewType == 2 && pushEngine != null && Build.VERSION.SDK_INT >= 19) {
            if (effect == 0) {
                pushEngine.setEffect(0, null);
            } else {
                pushEngine.setEffect(1, createBeautyParam());
            }
        }
    }

    /**
     * The URL is stored right away, while the camera open and push start run later on the task
     * queue.
     */
    public final void startPush(String pushUrl) {
        this.pushUrl = pushUrl;
        taskQueue.addTask(new StartPushTask());
    }

    /**
     * Checks only the camera's own torch mode list, not the device flash feature that
     * checkTorchSupport adds. A setParameters failure is printed and otherwise ignored.
     */
    public final void setFlash(boolean state) {

        synchronized (cameraLock) {
            if (camera != null) {
                boolean supportFlash = false;
                Camera.Parameters params = camera.getParameters();
                List<String> flashes = params.getSupportedFlashModes();
                supportFlash = flashes != null && flashes.contains(Camera.Parameters.FLASH_MODE_TORCH);
                if (supportFlash) {

                    try {
                        if (state) {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        } else {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        }
                        camera.setParameters(params);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }

            }
        }
    }

    public final void scheduleRestart() {
        handler.sendEmptyMessageDelayed(1, 500);
    }

    public final void resetRetryCount(int count) {
        retryCount = 0;
    }

    public final void setPushMuted(boolean mute) {
        if (pushEngine != null) {
            pushEngine.setPushMuted(mute);
        }
    }

    /**
     * The engine is stopped but kept, so pushEngine stays non-null. startLive will then refuse,
     * while startPushing can restart on the same engine because pushing is false. The stats
     * baseline is reset, so the next rate starts from a new count.
     */
    public final void stopPush() {

        if (pushUrl != null) {

            synchronized (cameraLock) {
                DebugLog.logDebug(logTag, "918918=======onStopPush , pushUrl = " + pushUrl);
                if (pushEngine != null) {

                    pushEngine.stopPush();

                }
                if (audioCapture != null) {
                    audioCapture.stopRecording();
                    audioCapture = null;
                }

                pushing = false;

                if (statsTask != null) {
                    statsTask.cancel();
                    statsTask = null;
                }
                lastTransmitSize = -1;
                lastStatsTime = 0;
            }
        }
    }

    /**
     * Acts only on a change of state and only with an open camera. Disabling turns the torch off
     * and posts message 5. Enabling restarts the preview and, in buffer mode, the frame buffers.
     */
    public final void setPreviewEnabled(boolean enabled) {
        synchronized (pauseLock) {
            if (camera == null) {
                return;
            }
            if (previewEnabled && !enabled) {

                previewEnabled = enabled;

                setFlash(false);

                Message close = handler.obtainMessage(5);

                handler.sendMessage(close);

            } else if (!previewEnabled && enabled) {
                previewEnabled = true;
                setupPreviewCallback();

            }

        }
    }

    /**
     * Acts only on a back camera. It cancels any autofocus started by focusOnTouch and returns to
     * continuous video focus.
     */
    public final void resetFocus() {
        if (camera != null) {
            final Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                Camera.Parameters params = camera.getParameters();
                camera.cancelAutoFocus();
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(params);
            }
        }
    }

    /**
     * displayRotation follows the argument, but the surface size follows PluginManager's landscape
     * flag. Example: in portrait with a 1080 px width the surface is fixed to 1080x1920, and in
     * landscape the width first loses the status bar height.
     */
    public final void changeOrientation(boolean landscape) {
        boolean landscapeMode = PluginManager.getInstance().isLandscape();
        if (landscape) {
            displayRotation = 0;
        } else {
            displayRotation = 90;
        }
        if (landscapeMode) {
            int width = StudioPaths.widthPx - PluginUtil.getStatusBarHeightOrDefault(context);
            int height = width * 16 / 9;
            surfaceHolder.setFixedSize(width, height);
        } else {
            int height = StudioPaths.widthPx * 16 / 9;
            surfaceHolder.setFixedSize(StudioPaths.widthPx, height);
        }
        this.taskQueue.addTask(new OrientationTask(this, landscapeMode));
    }

    /**
     * Opens and configures the camera like startLive but creates no push engine. selectCameraId
     * may rewrite PluginManager's stored id, which is why the id is read again right after.
     */
    public final void openCamera() {
        synchronized (cameraLock) {
            selectCameraId();
            try {
                if (PluginManager.getInstance().isLandscape()) {
                    cameraId = PluginManager.getInstance().getLandscapeCameraId();
                } else {
                    cameraId = PluginManager.getInstance().getPortraitCameraId();
                }
                camera = Camera.open(cameraId);

                if (previewType == 1) {
                    camera.setPreviewDisplay(surfaceHolder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (camera == null) {
                if (previewListener != null) {
                    previewListener.onCameraStatus(false);
                    previewListener.onStateChanged(1, false);
                }
            } else {
                if (previewListener != null) {
                    previewListener.onStateChanged(1, true);
                }
                final Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                try {
                    Camera.Parameters params = camera.getParameters();
                    checkTorchSupport(params);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        minPreviewWidth = 640;
                    } else {
                        minPreviewWidth = 1280;
                    }

                    List<Camera.Size> sizes = params.getSupportedPreviewSizes();
                    for (int i = 0; i < sizes.size(); i++) {
                        DebugLog.logError(logTag, "size:" + sizes.get(i).width + " " + sizes.get(i).height);
                        if (sizes.get(i).width >= minPreviewWidth && sizes.get(i).width <= maxPreviewWidth && sizes.get(i).width * 1.0 / 16 == sizes.get(i).height * 1.0 / 9) {

                            params.setPreviewSize(sizes.get(i).width, sizes.get(i).height);
                            break;
                        }
                    }
                    params.setPreviewFormat(17);

                    if (info.facing == 0) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    camera.setParameters(params);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Camera.Parameters cameraParams = camera.getParameters();
                DebugLog.logError(logTag, "==============rotate = " + cameraParams.get("rotation"));

                Camera.Size largest = cameraParams.getPreviewSize();
                if (previewType != 2 || Build.VERSION.SDK_INT <= 18) {
                    final int bufSize = (largest.width + 4) * (largest.height + 4) * 3 / 2 + 1;
                    frameBuffer1 = new byte[bufSize];
                    frameBuffer2 = new byte[bufSize];
                    camera.addCallbackBuffer(frameBuffer1);
                    camera.addCallbackBuffer(frameBuffer2);
                    camera.setPreviewCallbackWithBuffer(this);
                }

                if (previewEnabled)
                    startCameraPreview();

                updateLayout();
            }
        }
    }

    /**
     * Changes only the flag. It takes effect the next time a camera is opened.
     */
    public final void enablePreview(boolean enable) {
        previewEnabled = enable;
    }

    /**
     * Reopens the camera without cameraLock and without the id check in selectCameraId. When the
     * preview starts, the engine is taken out of background mode, which undoes pausePreview.
     */
    public final void openCameraAndPreview() {
        try {
            if (PluginManager.getInstance().isLandscape()) {
                cameraId = PluginManager.getInstance().getLandscapeCameraId();
            } else {
                cameraId = PluginManager.getInstance().getPortraitCameraId();
            }
            camera = Camera.open(cameraId);

            if (previewType == 1) {
                camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (camera == null) {
            if (previewListener != null) {
                previewListener.onCameraStatus(false);
                previewListener.onStateChanged(1, false);
            }
            return;
        } else if (previewListener != null) {
            previewListener.onStateChanged(1, true);
        }
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        try {
            Camera.Parameters params = camera.getParameters();
            checkTorchSupport(params);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                minPreviewWidth = 640;
            } else {
                minPreviewWidth = 1280;
            }

            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            for (int i = 0; i < sizes.size(); i++) {
                DebugLog.logError(logTag, "size:" + sizes.get(i).width + " " + sizes.get(i).height);
                if (sizes.get(i).width >= minPreviewWidth && sizes.get(i).width <= maxPreviewWidth && sizes.get(i).width * 1.0 / 16 == sizes.get(i).height * 1.0 / 9) {

                    params.setPreviewSize(sizes.get(i).width, sizes.get(i).height);
                    break;
                }
            }
            params.setPreviewFormat(17);

            if (info.facing == 0) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            Camera.Parameters cameraParams = camera.getParameters();
            DebugLog.logError(logTag, "==============rotate = " + cameraParams.get("rotation"));

            Camera.Size largest = cameraParams.getPreviewSize();
            if (previewType != 2 || Build.VERSION.SDK_INT <= 18) {
                final int bufSize = (largest.width + 4) * (largest.height + 4) * 3 / 2 + 1;
                frameBuffer1 = new byte[bufSize];
                frameBuffer2 = new byte[bufSize];
                camera.addCallbackBuffer(frameBuffer1);
                camera.addCallbackBuffer(frameBuffer2);
                camera.setPreviewCallbackWithBuffer(this);
            }

            if (previewEnabled) {
                startCameraPreview();

                if (pushEngine != null) {
                    pushEngine.setRunBackGround(false);
                }

                this.engineSuspended = false;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (previewListener != null) {
                previewListener.onCameraStatus(false);
            }
        }
    }

    /**
     * Returns false if an engine already exists or the camera fails to open. The order matters:
     * the camera, preview size and buffers come first, and the AudioCapture instance is fetched
     * before createPushEngine reads its channel and sample rate.
     */
    public final boolean startLive() {
        synchronized (cameraLock) {
            if (pushEngine != null) {
                return false;
            }
            selectCameraId();
            try {
                if (PluginManager.getInstance().isLandscape()) {
                    cameraId = PluginManager.getInstance().getLandscapeCameraId();
                } else {
                    cameraId = PluginManager.getInstance().getPortraitCameraId();
                }
                camera = Camera.open(cameraId);

                if (previewType == 1) {
                    camera.setPreviewDisplay(surfaceHolder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (camera == null) {
                if (previewListener != null) {
                    previewListener.onCameraStatus(false);
                    previewListener.onStateChanged(1, false);
                }
                return false;
            } else if (previewListener != null) {
                previewListener.onStateChanged(1, true);
            }
            final Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            try {
                Camera.Parameters params = camera.getParameters();
                checkTorchSupport(params);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    minPreviewWidth = 640;
                } else {
                    minPreviewWidth = 1280;
                }

                List<Camera.Size> sizes = params.getSupportedPreviewSizes();
                for (int i = 0; i < sizes.size(); i++) {
                    DebugLog.logError(logTag, "size:" + sizes.get(i).width + " " + sizes.get(i).height);
                    if (sizes.get(i).width >= minPreviewWidth && sizes.get(i).width <= maxPreviewWidth && sizes.get(i).width * 1.0 / 16 == sizes.get(i).height * 1.0 / 9) {

                        params.setPreviewSize(sizes.get(i).width, sizes.get(i).height);
                        break;
                    }
                }
                params.setPreviewFormat(17);

                if (info.facing == 0) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                camera.setParameters(params);

            } catch (Exception e) {
                e.printStackTrace();
            }

            Camera.Parameters cameraParams = camera.getParameters();
            DebugLog.logError(logTag, "==============rotate = " + cameraParams.get("rotation"));

            Camera.Size largest = cameraParams.getPreviewSize();

            if (previewType != 2 || Build.VERSION.SDK_INT <= 18) {
                final int bufSize = (largest.width + 4) * (largest.height + 4) * 3 / 2 + 1;
                frameBuffer1 = new byte[bufSize];
                frameBuffer2 = new byte[bufSize];
                camera.addCallbackBuffer(frameBuffer1);
                camera.addCallbackBuffer(frameBuffer2);
                camera.setPreviewCallbackWithBuffer(this);
            }

            if (previewEnabled)
                startCameraPreview();

            DebugLog.logError(logTag, "Preview format:" + cameraParams.getPreviewFormat() + " NV21=17");
            DebugLog.logError(logTag, "Preview width=" + largest.width + " height=" + largest.height);
            DebugLog.logInfo("TAG", "mSurfaceHolderMyPreview == holder");

            audioCapture = AudioCapture.getInstance();
            createPushEngine();

            if (audioCapture != null) {
                // The probe result is reported as state 2, next to the camera's state 1 reported
                // above.
                final boolean canPush = audioCapture.probe();
                if (previewListener != null) {
                    previewListener.onStateChanged(2, canPush);
                }
            }
        }

        return true;
    }

    /**
     * Only drops the reference; setupPreview creates the next one.
     */
    public final void releasePreviewEngine() {
        if (previewEngine != null) {
            previewEngine = null;
        }
    }

    /**
     * Releases the camera but keeps the engine, switching it to background mode.
     * openCameraAndPreview is the matching resume.
     */
    public final void pausePreview() {

        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }

        if (pushEngine != null) {

            pushEngine.setRunBackGround(true);

            this.engineSuspended = true;
        }
    }

    public final boolean isPreviewing() {
        return previewStarted;
    }

    public final boolean isPushMuted() {
        return pushEngine != null ? pushEngine.isPushMuted() : false;
    }

    public final boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public final boolean isPushing() {
        return this.pushing;
    }

    /**
     * Whether the open camera has a torch that setFlash can switch.
     */
    public final boolean isSwitchable() {
        return torchSupported;
    }

    /**
     * Called only in buffer mode. Each buffer is returned to the camera after use so the
     * two-buffer pool keeps circulating. Frames are stamped with wall-clock milliseconds and
     * pushed only with a URL, an engine and pushFrames set.
     */
    @Override
    public final void onPreviewFrame(byte[] buffer, Camera camera) {
        // Frames arriving after the camera field was cleared are dropped without returning the
        // buffer.
        if (this.camera == null)
            return;
        if (!enabled) {
            if (previewListener != null) {
                previewListener.onCameraStatus(true);
            }
            enabled = true;
        }

        try {
            previewStarted = true;

            if (pushUrl != null) {
                if (pushFrames && pushEngine != null)
                    pushEngine.pushVideoData(buffer, System.currentTimeMillis());
            }

            camera.addCallbackBuffer(buffer);
        } catch (Exception e) {
            DebugLog.logError("CameraTest", "addCallbackBuffer error");
        }

    }

    /**
     * Every engine event is first forwarded to the app dispatcher. Connect success marks pushing,
     * connect failure or timeout posts message 16, and push failure posts message 17.
     */
    @Override
    public final void onPushMessage(int msgId, Object arg1, Object arg2) {
        DebugLog.logDebug(logTag, "==========onPushMessage  msg_id = " + msgId);
        MessageDispatcher.getInstance().send(new AppMessage(msgId));
        switch (msgId) {
            case PushMsg.KKPUSH_MSG_CONNECT_SUCCESS:
                pushing = true;
                break;
            case PushMsg.KKPUSH_MSG_CONNECT_FAILED:
            case PushMsg.KKPUSH_MSG_CONNECT_TIMEOUT:
                handler.sendEmptyMessage(16);
                break;
            case PushMsg.KKPUSH_MSG_PUSH_FAILED:
                handler.sendEmptyMessage(17);
                break;
            default:
                break;
        }
    }

    /**
     * In the shown calls, onStateChanged uses state 1 for the camera open result and state 2 for
     * the audio probe result.
     */
    public static interface PreviewStateListener {

        public boolean isReady();

        public void onStateChanged(int state, boolean success);

        public void onFlashChanged(boolean supportFlash);

        public void onCameraStatus(boolean available);

        public void onPushStatus(boolean available);
    }

    public static interface PushTimeListener {
        public void onTick(long millis);
    }

    /**
     * Notified only by switchCamera, with the facing of the newly opened camera.
     */
    public static interface CameraFacingListener {
        public void onFrontCamera();

        public void onBackCamera();
    }
}
