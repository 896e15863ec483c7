package com.galmeto.kkplugin.apply;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources.StringIds;

/**
 * A screen that takes a photo for the application with the camera (the ID card scan): the
 * subclass lays out its views (initViews) and binds the preview's surface; the camera opens with
 * the surface, back-facing for photo mode 0 and front-facing otherwise, and a taken photo goes to
 * onPhotoCaptured.
 */
public abstract class ApplyPhotoActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback {

    private Camera camera;
    private SurfaceView surfaceView;

    /** 0 for the back camera (a card), any other value for the front one. */
    protected abstract int getPhotoMode();

    protected abstract void initViews();

    /** The photo taken, null when the camera gave none. */
    public abstract void onPhotoCaptured(Bitmap bitmap);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /** The preview shows in the layout's SurfaceView of this id. */
    protected void bindSurfaceView(int id) {
        surfaceView = (SurfaceView) findViewById(id);
        surfaceView.getHolder().addCallback(this);
    }

    /** Takes the photo; without a camera the capture fails at once. */
    final void takePhoto() {
        if (camera != null) {
            camera.takePicture(null, null, this);
        } else {
            onPhotoCaptured(null);
        }
    }

    /**
     * A photo that could not be used: without a bitmap the user is told so and the preview runs
     * again for another try.
     */
    protected void processPhoto(Bitmap bitmap, String path) {
        if (bitmap == null) {
            CommonUtil.showToastResId(this, StringIds.photo_capture_failed);
            if (camera != null) {
                camera.startPreview();
            }
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera taken) {
        onPhotoCaptured(data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        int facing = getPhotoMode() == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } catch (Exception e) {
                    DebugLog.logError("ApplyPhotoActivity", "camera: " + e);
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
