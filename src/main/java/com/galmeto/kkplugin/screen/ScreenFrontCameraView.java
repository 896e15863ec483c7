package com.galmeto.kkplugin.screen;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.R;
import com.galmeto.kkplugin.util.PluginUtil;
import com.galmeto.kkplugin.widget.FixedSurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * 前置摄像头悬浮预览view
 */
public class ScreenFrontCameraView extends FrameLayout implements SensorEventListener {
	
	/** 宽高比例 */
	int ratioWidth = 80;
	int ratioHeight = 60;
	Context context;
	private SensorManager sensorManager;
	private float axisX = 0f;
	private float axisY = 0f;
	private float axisZ = 0f;

	Handler handler;
	/** 水平放置时摄像头是否要旋转 */
	boolean landscape = false;
	boolean flipped = false;
	private Camera camera;
	FixedSurfaceView surfaceView;
	/** 横屏时临界值 */
	int tiltMin = 6;
	int tiltMax = 5;
	Listener listener;
	View closeButton;
	View touchView;

	static public interface Listener {

		void onHide();
		void onChange(int left, int top, boolean keepAlignX);
	}

	public ScreenFrontCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.screen_front_camera_view, this);

		// Main looper, so visibility messages run on the UI thread wherever they are sent from.
		handler = new VisibilityHandler(this, context.getMainLooper());
		sensorManager = (SensorManager) this.context
				.getSystemService(Context.SENSOR_SERVICE);
		// Accelerometer updates drive the landscape flip. Only stopSensor unregisters, so it must
		// be called when the view is dropped.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);

		surfaceView = (FixedSurfaceView) findViewById(R.id.camera_surface);
		surfaceView.getHolder().addCallback(new PreviewCallback());
		closeButton = findViewById(R.id.close_button);
		closeButton.bringToFront();
		closeButton.setOnClickListener(new FrontCameraClickListener(this));
		touchView = findViewById(R.id.touch_view);
		touchView.setOnTouchListener(new ResizeTouchListener(this));
	}

	public final void stopSensor() {
		sensorManager.unregisterListener(this);
	}

	public final void setListener(Listener listener) {
		this.listener = listener;
	}
	
	/**
	 * The camera opens with the preview's surface (PreviewCallback); until then its controls show,
	 * and they hide after their delay.
	 */
	public final void startPreview() {
		showDelayed();
	}

	public final void hideNow() {
		handler.sendEmptyMessage(2);
	}
	
	public final void showDelayed() {
		// Posts message 1 after 5000 ms; hideNow sends message 2 at once.
		handler.sendEmptyMessageDelayed(1, 5000);
	}

	/**
	 * Raises exposure compensation by 2, clamped to the maximum. For example, current 0 with max 3
	 * gives 2, and current 2 gives 3. A 0/0 range means no compensation, so nothing changes. Null
	 * parameters are returned as they are.
	 */
	static Camera.Parameters adjustExposure(ScreenFrontCameraView view, Camera.Parameters parameters) {
		if (parameters == null) return parameters;
		
		int maxExposureCompensation = parameters.getMaxExposureCompensation();
		int minExposureCompensation = parameters.getMinExposureCompensation();
		if ((maxExposureCompensation == 0) && (minExposureCompensation == 0)) return parameters;
		
		int exposureCompensation = parameters.getExposureCompensation();
		if (exposureCompensation < maxExposureCompensation) {
			exposureCompensation += 2;
			if (exposureCompensation > maxExposureCompensation) exposureCompensation = maxExposureCompensation;
			parameters.setExposureCompensation(exposureCompensation);
		}
		return parameters;
	}

	static void hideView(ScreenFrontCameraView view) {
		view.setVisibility(View.GONE);
		if (view.listener != null) view.listener.onHide();
	}

	private class PreviewCallback implements SurfaceHolder.Callback {

		@Override
		public final void surfaceCreated(SurfaceHolder holder) {
			DebugLog.logDebug("", "===surface_created");
			//打开前置摄像头
			try {
				if (camera != null) camera.release();
				camera = Camera.open(findFrontCamera(ScreenFrontCameraView.this));
			} catch (Exception e) {
				DebugLog.logDebug("", "camera open failed");
			}
			if (camera != null) {
				try {
					camera.setPreviewDisplay(holder);
				} catch (IOException exception) {
					exception.printStackTrace();
				}

				Camera.Parameters parameters = camera.getParameters();
				List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
				// Takes the first supported size exactly in the ratioWidth:ratioHeight ratio
				// (80:60). For example, 640x480 gives 8.0 == 8.0. With no match, the camera's
				// default preview size stays.
				for (int i = 0; i < sizeList.size(); ++i) {
					if (sizeList.get(i).width * 1.0 / ScreenFrontCameraView.this.ratioWidth 
							== sizeList.get(i).height * 1.0 / ScreenFrontCameraView.this.ratioHeight) {
						DebugLog.logDebug("", "===enlarge w="+sizeList.get(i).width+",h="+sizeList.get(i).height);
						parameters.setPreviewSize(sizeList.get(i).width, sizeList.get(i).height);
						break;
					}
				}

				// 设置NV21格式的预览图片
				parameters.setPreviewFormat(ImageFormat.NV21);
				// Portrait needs a 90 degree display rotation. In landscape the rotation follows
				// the sensor's current flip, 0 or 180.
				if (!landscape) {
					camera.setDisplayOrientation(90);
				} else if (flipped) {
					camera.setDisplayOrientation(180);
				}
				parameters = adjustExposure(ScreenFrontCameraView.this, parameters);
				camera.setParameters(parameters);
				camera.startPreview();
				return;
			}
			PluginUtil.showToast(context, R.string.camera_open_failed);
			hideView(ScreenFrontCameraView.this);
		}

		@Override
		public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			DebugLog.logDebug("", "===surface_changed width="+width+",H="+height);
		}

		@Override
		public final void surfaceDestroyed(SurfaceHolder holder) {
			// The camera lives only as long as the surface and is reopened in surfaceCreated.
			DebugLog.logDebug("", "===surface_destroy");
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}

	}

	/**
	 * Returns the id of the first front-facing camera, or -1 when there is none.
	 */
	static int findFrontCamera(ScreenFrontCameraView view) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraNum = Camera.getNumberOfCameras();
		for (int i = 0; i < cameraNum; ++i) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
		}
		return -1;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		axisX = event.values[0];
		axisY = event.values[1];
		axisZ = event.values[2];

		// Flipping happens only in landscape. X below -tiltMin with |Z| above tiltMax turns to
		// 180, and X above tiltMin with |Z| above tiltMax turns back to 0. For example, X=-7 and
		// Z=6 flips.
		if (this.landscape) {
			if (!this.flipped) {
				if ((this.axisX < -this.tiltMin) && (this.axisZ > this.tiltMax)
						|| (this.axisX < -this.tiltMin)
						&& (this.axisZ < -this.tiltMax)) {
					flipped = true;
					if (camera != null)
						camera.setDisplayOrientation(180);

				}
			} else {
				if ((this.axisX > this.tiltMin) && (this.axisZ > this.tiltMax)
						|| (this.axisX > this.tiltMin)
						&& (this.axisZ < -this.tiltMax)) {

					flipped = false;
					if (camera != null)
						camera.setDisplayOrientation(0);
				}
			}
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		DebugLog.logDebug("", "===surface_config_change"+newConfig.orientation);
		// Portrait fixes the rotation at 90 and turns off sensor flipping. Landscape sets 0 and
		// lets onSensorChanged choose 0 or 180.
		if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			if (camera != null)
				camera.setDisplayOrientation(90);
			this.landscape = false;
			//竖屏竖屏，不用sensor判断矫正摄像头角度。
			handler.post(new ToPortraitTask(this));
		}else{
			if (camera != null) {
				camera.setDisplayOrientation(0);
			}
			this.landscape = true;
			handler.post(new ToLandscapeTask(this));
		}
		super.onConfigurationChanged(newConfig);
	}
}
