/*
 * Runs a camera-to-stream live broadcast. It opens an Android camera, feeds each NV21 preview
 * frame into a native push engine addressed by an integer handle, and shows the engine's output on
 * one SurfaceView while the camera previews on the other. Surface callbacks drive start-up: once
 * both surfaces exist, surfaceChanged calls StartPreview (which calls startLive) and then
 * onStartPush, either on the TaskThread or inline under mLock. mLock orders start, push and stop,
 * and mInited records whether a push is running. Engine status and connectivity broadcasts reach
 * the caller through VideoLiveListener, and onStopLive tears everything down through stopLive.
 */
package com.galmeto.meshow.room.videoplayer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppLog;
import com.galmeto.meshow.util.NetworkUtil;
import com.galmeto.meshow.util.TaskThread;

import java.util.List;

/**
 * Registered as the camera's buffered preview callback, so onPreviewFrame receives each frame in
 * the single buffer that is handed back after use.
 */
public class VideoLive implements Camera.PreviewCallback
{
	private static VideoPlayer obj = null;
	/**
	 * Set by every preview frame and cleared by onSwitchCamClick, so a camera switch is accepted
	 * only after a frame has arrived since the last switch.
	 */
	private boolean bOnPreview;
	/**
	 * Optional: every callback site checks it for null, so events raised before
	 * setVieoLiveListener is called are dropped.
	 */
	VideoLiveListener mVideoLiveListener;
	
	private final String TAG = "Calling";
	private final String CFGFILENAME = "kkCAMSETTING";
	private final String CFGCAMID = "CURCAMID";
	private final String CFGCAMDIR = "CAMDIR";
	
	public static int INIT_FAILED = 1;
	
	KKTVEngine videoEngine = new KKTVEngine(); // sdk object

	/**
	 * One-element out-parameter that ObjectCreate fills with the new engine handle; startLive
	 * copies it into hdlVCE when creation returns 0.
	 */
	private int[] hdlVideoChatEngine = new int[1];

	private KKTVEngineClassMgr classManager = new KKTVEngineClassMgr();

	/**
	 * Index passed to Camera.open; startLive chooses it and onSwitchCamClick advances it.
	 */
	private int nCamID = 0;

	/**
	 * True only while a push started by onStartPush is running; onStopPush and stopLive clear it,
	 * and surfaceChanged does not start again while it is set.
	 */
	boolean mInited = false; // 是否已经初始化过

	/**
	 * Set by surfaceCreated for each of the two surfaces; start-up waits until both are true.
	 */
	boolean mSysPevCreated = false;
	boolean mMyPevCreated = false;

	/**
	 * Whether the camera picture is shown; switchOpenOrCloseCamera toggles it, and
	 * MSG_SURFACE_RESET draws the background image while it is false.
	 */
	private boolean mIsOpenCamera = true;
	/**
	 * Lock held only by switchOpenOrCloseCamera, separate from mLock.
	 */
	private Object object = new Object();

	/** handle of the native video chat engine */
	private int hdlVCE = 0;
	/**
	 * Control codes passed as the second argument of PushControlSet, numbered as offsets from
	 * CONTROLCODE_BASE.
	 */
	private final long CONTROLCODE_BASE = 0;
	private final long CONTROLCODE_CAMID = CONTROLCODE_BASE + 1;
	private final long CONTROLCODE_DIR = CONTROLCODE_BASE + 2;

	private final long CONTROLCODE_CAMNUM = CONTROLCODE_BASE + 3;
	private final long CONTROLCODE_CROPMODE = CONTROLCODE_BASE + 4;
	private final long CONTROLCODE_CHGPREVIEWSIZE = CONTROLCODE_BASE + 6;
	private final long CONTROLCODE_SMOOTH = CONTROLCODE_BASE + 7;

	/**
	 * Makes notifyStartLive(true) fire on the first preview frame only; nothing here sets it back
	 * to false.
	 */
	private boolean bStartLiveNotified = false; // 是否通知出去
	/**
	 * Lets stopLive unregister connectionReceiver only when it was registered; unregistering a
	 * receiver that is not registered throws.
	 */
	private boolean bReceiverRegistered = false;
	/**
	 * Serialises StartPreview, onStartPush, onStopPush and stopLive, which may run on the
	 * TaskThread or on the calling thread.
	 */
	Object mLock = new Object();
	/**
	 * Read once in the constructor and sent to the engine as CPUType 1 when true, 0 otherwise.
	 */
	private boolean bIsNeon = false;

	/**
	 * The right view becomes the engine's display surface and the left view the camera preview
	 * surface. Field initializers, including callback and the null defaults of the view fields,
	 * run before this body, so callback already exists when initPortViews registers it and the
	 * assignments here are not overwritten.
	 */
	public VideoLive(Context context, SurfaceView rightSurfaceView, SurfaceView leftSurfaceView)
	{
		super();
		mContext = context;
		mSurfaceMyPreview = rightSurfaceView;
		mSurfaceView = leftSurfaceView;
		
		mTaskThread = new TaskThread((byte) 0);
		initPortViews();
		bIsNeon = NetworkUtil.isNeonSupported();
	}
	private static final int MSG_RESTART_PUSH = 1;
	private static final int MSG_SURFACE_RESET = 2;
	private static final int MSG_SURFACE_PUASE = 3;
	private static final int MSG_SURFACE_IMAGE = 4;
	/**
	 * Target size for drawBitMapSurface, set through setBitMapWidth and setBitMapHigth; images are
	 * stretched to exactly this size.
	 */
	float mBitMapWidth;
	float mBitMapHigth;
	/**
	 * Handles the delayed camera-off and redraw steps on the looper of the thread that created
	 * this object.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Same steps as restartPush, but run on the handler's thread.
			case MSG_RESTART_PUSH:
				onStopPush();
				onStartPush();
				nSubcode = 0;
				break;
			// Sent by surfaceChanged while mIsChangeSurfaceSize is set; clearing the flag first
			// lets the next surface change take the normal start path again.
			case MSG_SURFACE_RESET:
				mIsChangeSurfaceSize = false;
				resetDisplay();
				if(!isOpenCamera())
				{
					drawBitMapSurface(mSurfaceHolderMyPreview, R.drawable.kk_room_onlive_big_bg, mBitMapWidth, mBitMapHigth);
				}
				break;
			// Stops the camera preview, then after 300 ms passes the same Boolean on as
			// MSG_SURFACE_IMAGE, so the background is drawn after the preview has stopped.
			case MSG_SURFACE_PUASE:
				mCamera.stopPreview();
				Message msg1 = mHandler.obtainMessage(MSG_SURFACE_IMAGE, msg.obj);
				mHandler.sendMessageDelayed(msg1, 300);
				break;
			// msg.obj must be a Boolean: true picks the big background and false the small one.
			// The loop draws 11 times, for i from 0 to 10, and each call locks, draws and posts
			// the surface.
			case MSG_SURFACE_IMAGE:
				boolean isBigMap = (Boolean) msg.obj;
				int nRes = isBigMap ? R.drawable.kk_room_onlive_big_bg : R.drawable.kk_room_onlive_small_bg;
				for(int i = 0; i <=10; i++)
				{
					drawBitMapSurface(mSurfaceHolderMyPreview, nRes, mBitMapWidth, mBitMapHigth);
				}
				break;
			}
		}
		
	};
	
	// 画图片
	@SuppressWarnings("deprecation")
	final void drawBitMapSurface(SurfaceHolder sfHolder, int nRes, float fWidth, float fHigth)
	{
		// Scales the resource to fWidth by fHigth separately on each axis. For example, a 200x100
		// image with a 400x300 target gives factors 2.0 and 3.0, so the aspect ratio is not kept.
		Resources mRes = mContext.getResources();

		BitmapDrawable bitmapDrawable = (BitmapDrawable) (mRes.getDrawable(nRes));
		int with = bitmapDrawable.getBitmap().getWidth();
		int height = bitmapDrawable.getBitmap().getHeight();
		float scaleWidth = ((float) fWidth) / with;
		float scaleHeight = ((float) fHigth) / height; // 缩放比例
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 得到新的图片
		Bitmap newbm = null;
		// An OutOfMemoryError while scaling skips the draw entirely.
		try {
			newbm = Bitmap.createBitmap(bitmapDrawable.getBitmap(), 0, 0, with, height, matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return;
		}
		// lockCanvas returns null while the surface is not ready, and then nothing is drawn.
		Canvas canvas = sfHolder.lockCanvas();
		
		if (canvas != null)
		{
			Paint paint = new Paint();
			paint.setColor(Color.BLUE);
			canvas.drawBitmap(newbm, 0, 0, paint);
			sfHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Returns the ConnectivityManager type of the active network, or -1 when there is no context,
	 * no active network, or that network is not available.
	 */
	public static int getConnectedType(Context mContext)
	{
		if (mContext != null)
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable())
			{
				return mNetworkInfo.getType();
			}
		}
		return -1;
	}

	/**
	 * Reports whether a mobile network is available, not whether it is connected; returns false
	 * without a context or when no such network info exists.
	 */
	public boolean isMobileConnected(Context context)
	{
		if (context != null)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null)
			{
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Same availability check as the mobile variant, applied to whichever network is currently
	 * active.
	 */
	public boolean isNetworkConnected(Context context)
	{
		if (context != null)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null)
			{
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Same availability check as the mobile variant, applied to the Wi-Fi network.
	 */
	public boolean isWifiConnected(Context context)
	{
		if (context != null)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null)
			{
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Torch support is reported only when the camera lists FLASH_MODE_TORCH and
	 * NetworkUtil.isFlashSupported also agrees; with no listener set, nothing is reported.
	 */
	private void getFalshModeInfo(Camera.Parameters parameters)
	{
		List<String> mList = parameters.getSupportedFlashModes();

		boolean openFlashModeIsSupported = false;
		if (mList != null)
		{
			if (mList.contains(Camera.Parameters.FLASH_MODE_TORCH))
			{
				openFlashModeIsSupported = true;
			}
		}

		if (mVideoLiveListener != null)
		{
			openFlashModeIsSupported = openFlashModeIsSupported && NetworkUtil.isFlashSupported(mContext);
			mVideoLiveListener.setFlashMode(openFlashModeIsSupported);
		}

	}

	/**
	 * Maps the saved video level to a bitrate in steps of 50000. Level 2 gives 200000 and level 7
	 * gives 450000; any other level, including 1, gives 150000.
	 */
	private int getVideoBitRate()
	{
		int nLevel = AppSettings.getInstance().getVideoLevel();
		int videoBiteRate = 150000;
		switch (nLevel)
		{
		case 2:
			videoBiteRate = 200000;
			break;
		case 3:
			videoBiteRate = 250000;
			break;
		case 4:
			videoBiteRate = 300000;
			break;
		case 5:
			videoBiteRate = 350000;
			break;
		case 6:
			videoBiteRate = 400000;
			break;
		case 7:
			videoBiteRate = 450000;
			break;
		}

		return videoBiteRate;
	}

	private void initPortViews()
	{
		mSurfaceView.setKeepScreenOn(true);
		// The same callback is added to both holders; surfaceCreated tells them apart by comparing
		// the holder.
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(callback);
		// Below API 14 the left view is hidden, and surfaceCreated compensates by marking both
		// surfaces created when either one is.
		if (Build.VERSION.SDK_INT < 14)
		{
			mSurfaceView.setVisibility(View.INVISIBLE);
		}
		mSurfaceView.setZOrderOnTop(false);

		mSurfaceMyPreview.setKeepScreenOn(true);
		mSurfaceHolderMyPreview = mSurfaceMyPreview.getHolder();
		mSurfaceHolderMyPreview.addCallback(callback);
		mSurfaceMyPreview.setZOrderOnTop(false);
		// Places the right view's surface above the left view's surface while both stay below the
		// window.
		mSurfaceMyPreview.setZOrderMediaOverlay(true);

	}

	/**
	 * Stops and then starts the push. Resetting nSubcode to 0 means the next non-zero status from
	 * onPreviewFrame counts as a change, while a status of 0 does not notify again.
	 */
	private void restartPush()
	{
		onStopPush();
		onStartPush();
		nSubcode = 0;
	}

	/**
	 * 启动直播
	 */
	private boolean startLive()
	{
		boolean isLive = false;
		int mNumOfCameras = NetworkUtil.getCameraCount(mContext);
		if (mNumOfCameras > 0)
		{
			// Defaults to the last camera, since (n - 1) % n equals n - 1 for any n above 0 (2
			// cameras give 1). The loop then replaces it with the first front-facing camera, if
			// there is one.
			nCamID = (mNumOfCameras - 1) % mNumOfCameras;
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			for (int i = 0; i < mNumOfCameras; i++)
			{
				android.hardware.Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					nCamID = i;
					break;
				}
			}

			int nHr = 0;

			// A surface change while the push is not started runs this again: the object made
			// last time is closed and destroyed before its handle is replaced.
			if (hdlVCE != 0)
			{
				videoEngine.StopPreview(hdlVCE);
				videoEngine.Close(hdlVCE);
				classManager.Objectdestroy(ClassMgr.VIDEOCHATENGINE, hdlVCE);
			}
			AppLog.debug(TAG, "cm.ObjectCreate 0");
			nHr = classManager.ObjectCreate(ClassMgr.VIDEOCHATENGINE, hdlVideoChatEngine);
			AppLog.debug(TAG, "ObjectCreate ObjectCreate");
			// A zero result (success) takes the handle written into hdlVideoChatEngine; any other
			// result leaves the handle at 0. Both paths report success.
			if (nHr != 0)
			{
				hdlVCE = 0;
				isLive = true;
			} else
			{
				hdlVCE = hdlVideoChatEngine[0];
				isLive = true;
			}

			// From here on, connectivity broadcasts go to connectionReceiver, which reports lost
			// networks until stopLive unregisters it.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			mContext.registerReceiver(connectionReceiver, intentFilter);
			bReceiverRegistered = true;
		}
		return isLive;

	}

	/**
	 * 停止直播
	 */
	private void stopLive()
	{
		if(bReceiverRegistered)
		{
			mContext.unregisterReceiver(connectionReceiver);
			bReceiverRegistered = false;
		}
		// Releasing the camera first stops preview frames from reaching the engine before its
		// handle is closed.
		if (mCamera != null)
		{
			mCamera.release();// 1.关闭当前Camera对象，释放资源
			AppLog.debug(TAG, "release cam 1111");
			mCamera = null;
		}
		if (videoEngine != null)
		{
			videoEngine.StopPush(hdlVCE);
			videoEngine.StopPreview(hdlVCE);
			videoEngine.Close(hdlVCE);
			classManager.Objectdestroy(ClassMgr.VIDEOCHATENGINE, hdlVCE);
			videoEngine = null;
			mInited = false;
		}
		// The views, callback, out-parameter array and class manager are dropped too, so the
		// instance is left with nothing to start from.
		callback = null;
		mSurfaceView = null;
		mSurfaceHolder = null;
		mSurfaceMyPreview = null;
		mSurfaceHolderMyPreview = null;
		hdlVideoChatEngine = null;
		classManager = null;
	}

	private SurfaceView mSurfaceView = null;
	SurfaceHolder mSurfaceHolder = null;
	boolean mIsChangeSurfaceSize = false;// 此处为重置SurfaceSize设置为固定大小设置的标识
	boolean mIsOnLiveSurface = false;
	Camera mCamera = null;
	private SurfaceView mSurfaceMyPreview = null;
	SurfaceHolder mSurfaceHolderMyPreview = null;

	/**
	 * Returns null after stopLive has run.
	 */
	public KKTVEngine getVce()
	{
		return videoEngine;
	}

	/**
	 * Stays 0 until startLive creates the engine object, and also when creation fails.
	 */
	public int getHdlVCE()
	{
		return hdlVCE;
	}

	/**
	 * Background worker for start, restart and stop on devices at API 11 or later that do not use
	 * software rendering.
	 */
	TaskThread mTaskThread = null;
	/**
	 * Runs stopLive under mLock, so it cannot interleave with a start or push on another thread.
	 */
	private class StopLiveTask extends TaskThread.BackgroundTask
	{
		@Override
		public void doInBackGround()
		{
			synchronized (mLock)
			{
				stopLive();
			}
		}

	}

	/**
	 * Starts the push only if StartPreview succeeded, then keeps both views below the window in Z
	 * order.
	 */
	class StartLiveTask extends TaskThread.BackgroundTask
	{
		@Override
		public void doInBackGround()
		{

			if(StartPreview())
			{
				onStartPush();
				mSurfaceView.setZOrderOnTop(false);
				mSurfaceMyPreview.setZOrderOnTop(false);
			}

		}
	}
	
	/**
	 * Queues restartPush on the TaskThread; onRestartPush is the public way to trigger it.
	 */
	class ReStartPushTask extends TaskThread.BackgroundTask
	{
		@Override
		public void doInBackGround()
		{
			restartPush();
		}
	
	}
	
	public void onRestartPush()
	{
		mTaskThread.execute(new ReStartPushTask());
	}
	
	/**
	 * Handles numbered events from the engine; apart from 1154, these events only log.
	 */
	void KKEnginCmdNotify(int nEvent, int para)
	{
		switch (nEvent)
		{
		case 1139:
			AppLog.debug(TAG, "CmdMsg.WM_CONNDIRECT");
			break;
		
		// para is stored in nSubcode, the same value onPreviewFrame compares against, so a status
		// already seen here is not acted on again by the frame path. Here only status 0 notifies
		// the listener.
		case 1154: // RTMP status
		{
			nSubcode = para;
			if(nSubcode == 1){
				AppLog.debug(TAG, "CmdMsg.WM_RTMP_STATUS!!!!!!!!!!!!!!!broke!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}else if(nSubcode == 2){
				AppLog.debug(TAG, "CmdMsg.WM_RTMP_STATUS!!!!!!!!!!!!!!!connected!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}else if(nSubcode == 3){
				AppLog.debug(TAG, "CmdMsg.WM_RTMP_STATUS!!!!!!!!!!!!!!!poor!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}else if(nSubcode == 4){
				AppLog.debug(TAG, "CmdMsg.WM_RTMP_STATUS!!!!!!!!!!!!!!!bad!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}else if(nSubcode == 5){
				AppLog.debug(TAG, "CmdMsg.WM_RTMP_STATUS!!!!!!!!!!!!!!!Normal!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}else if(nSubcode == 0){
				AppLog.debug(TAG, "CmdMsg.WM_RTMP_STATUS!!!!!!!!!!!!!!!disconnected!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				if(mVideoLiveListener != null)
				{
					mVideoLiveListener.notifyNetworkDisconnected(true);
				}
		}
		}
		break;
		case 1132:
			AppLog.debug(TAG, "resumePreview");
		break;
		}

	}

	/**
	 * 打开摄像头
	 */
	public boolean StartPreview()
	{
		// Returns true only when the camera opens and CreatePush returns 0; both failures notify
		// notifyStartLive(false). Errors while setting parameters are printed, and start-up goes
		// on with the camera's current settings.
		boolean isPreview = false;
		synchronized (mLock)
		{
			// startLive creates the engine object and picks nCamID, so it must run before
			// Camera.open.
			startLive();
			try
			{
				mCamera = Camera.open(nCamID);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			if (mCamera == null)
			{
				if (mVideoLiveListener != null)
				{
					mVideoLiveListener.notifyStartLive(false);
				}
				return isPreview;
			}

			try
			{
				// The camera draws its own preview into the left view's holder; the engine gets
				// the right view's surface below.
				mCamera.setPreviewDisplay(mSurfaceHolder);
				Camera.Parameters parameters = mCamera.getParameters();
				getFalshModeInfo(parameters);
				// Uses 640x480 when the camera lists it; otherwise the camera keeps its current
				// preview size, which previewSize reads back below.
				List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
				for (int i = 0; i < previewSizeList.size(); i++)
				{
					AppLog.debug("Calling", "size:" + previewSizeList.get(i).width + " "
							+ previewSizeList.get(i).height);
					if (previewSizeList.get(i).width == 640 && previewSizeList.get(i).height == 480)
					{

						parameters.setPreviewSize(640, 480);
						break;
					}
				}
				parameters.setPreviewFormat(ImageFormat.NV21);
				mCamera.setParameters(parameters);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			Camera.Parameters p = mCamera.getParameters();
			String value1 = p.get("rotation");
			AppLog.debug(TAG, "==============rotate = " + value1);

			Camera.Size previewSize = p.getPreviewSize();
			mCamera.startPreview();

			// The buffer holds width*height*2 bytes, for example 614400 for 640x480, which covers
			// NV21's 1.5 bytes per pixel (460800). Only this one buffer circulates, because
			// onPreviewFrame hands it back after each frame.
			byte[] m_brbuf = new byte[previewSize.width * previewSize.height * 2];
			mCamera.addCallbackBuffer(m_brbuf);
			mCamera.setPreviewCallbackWithBuffer(this);

			AppLog.debug(TAG, "Preview format:" + p.getPreviewFormat() + " NV21=" + ImageFormat.NV21);
			AppLog.debug(TAG, "Preview width=" + previewSize.width + " height=" + previewSize.height);

			AppLog.info("TAG", "mSurfaceHolderMyPreview == holder");
			// The engine's client rect is the right view's position within its parent, in pixels.
			int left = mSurfaceMyPreview.getLeft();
			int top = mSurfaceMyPreview.getTop();
			int right = mSurfaceMyPreview.getRight();
			int bottom = mSurfaceMyPreview.getBottom();

			AppLog.debug("Calling", "rect===============:" + left + "," + top + "," + right + "," + bottom);

			VCEKKEnginPara param = new VCEKKEnginPara();
			param.ClientRect = new MRECT();
			param.ClientRect.setRect(left, top, right, bottom);
			param.CameraID = nCamID; // 采集设备
			param.camPreviewWidth = previewSize.width; // 采集的视频宽度
			param.camPreviewHeight = previewSize.height; // 采集的视频高度
			// Apart from the capture size and bitrate, every engine setting here is fixed: 10 fps,
			// a 320x240 video size, an audio bitrate of 40000, a sample rate of 32000 and 2
			// channels.
			param.dwVideoFPS = 10; // 视频帧率
			param.dwVideoBitRate = getVideoBitRate();
			param.dwAudioBitRate = 40000; // 音频码率
			param.dwAudioSampleRate = 32000; // 音频采样率
			param.dwAudioChannel = 2; // CHANNEL_STEREO
			param.dwAudioDeviceID = -1; // 音频采集设备

			param.dwVideoWidth = 320;
			param.dwVideoHeight = 240;
			
			// pushUrl comes from setUrl and is passed as is, even when it is null.
			param.Url = pushUrl;

			param.CPUType = bIsNeon?(byte)1:(byte)0;

			AppLog.debug(TAG, "=========port init==========");
			param.hDisplayDevice = mSurfaceHolderMyPreview.getSurface();
			AppLog.debug(TAG, "vce.CreatePush(hdlVCE, param)");
			// CreatePush returns 0 on success; any other value ends start-up with the camera still
			// open and previewing.
			int nCreatePush = videoEngine.CreatePush(hdlVCE, param);
			if (nCreatePush != 0)
			{
				AppLog.debug(TAG, "vce.Create(hdlVCE, param)=1");
				// The frames already coming in must not report a start that failed.
				mCamera.setPreviewCallbackWithBuffer(null);
				if (mVideoLiveListener != null)
				{
					mVideoLiveListener.notifyStartLive(false);
				}
				return isPreview;
			}

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(nCamID, info);

			// Tells the engine the camera direction, 0 for a front camera and 2 otherwise;
			// resetCamera sends the same after a switch or reopen.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				videoEngine.PushControlSet(hdlVCE, CONTROLCODE_DIR, 0);
			} else
			{
				videoEngine.PushControlSet(hdlVCE, CONTROLCODE_DIR, 2);
			}

			videoEngine.StartPreview(hdlVCE);
			AppLog.debug(TAG, "Start(hdlVCE) end");
			isPreview = true;

		}
		return isPreview;

	}

	/**
	 * Does nothing without an open camera or when FLASH_MODE_TORCH is not listed. Otherwise it
	 * sets torch or off, and if setParameters rejects the change, the error is only printed.
	 */
	public void onSetFalshMode(boolean openFalshMode)
	{
		if (mCamera != null)
		{
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> mList = parameters.getSupportedFlashModes();

			boolean openFlashModeIsSupported = false;
			if (mList != null)
			{
				if (mList.contains(Camera.Parameters.FLASH_MODE_TORCH))
				{
					openFlashModeIsSupported = true;
				}
			}

			if (openFlashModeIsSupported)
			{
				try
				{
					if (openFalshMode)
					{
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					} else
					{
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					}

					mCamera.setParameters(parameters);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Start Push
	 */
	public void onStartPush()
	{
		// Starts only when no push is running and NetworkUtil.getNetworkType returns a value above
		// 0. mInited becomes true only when StartPush returns 0, so a failed start can be retried,
		// and a repeated call while pushing does nothing.
		synchronized (mLock)
		{
			if (!mInited && NetworkUtil.getNetworkType(mContext) > 0)
			{
				if (0 == videoEngine.StartPush(hdlVCE))
				{
					mInited = true;
				}
			}
		}

	}

	/**
	 * Toggles between the live camera and a still background. Turning off clears the flag, turns
	 * the torch off and posts MSG_SURFACE_PUASE after 100 ms; its Boolean (isSetFalshMode) picks
	 * the big or small image. Turning on restarts the preview through resetCamera. Nothing happens
	 * while no camera is open.
	 */
	public void switchOpenOrCloseCamera(boolean isSetFalshMode)
	{
		synchronized (object)
		{
			if (mCamera != null)
			{
				if (isOpenCamera())
				{				
					mIsOpenCamera = false;		
					onSetFalshMode(false);
					Message msg = mHandler.obtainMessage(MSG_SURFACE_PUASE, isSetFalshMode);
					mHandler.sendMessageDelayed(msg, 100);

				} else
				{
					mIsOpenCamera = true;
					resetCamera();

				}
			}
		}
	}

	public boolean isOpenCamera()
	{
		return mIsOpenCamera;
	}

	public void setIsOpenCamera(boolean isOpenCamera)
	{
		this.mIsOpenCamera = isOpenCamera;
	}

	/**
	 * Does nothing unless mInited is set, so two calls in a row stop the push only once.
	 */
	public void onStopPush()
	{
		synchronized (mLock)
		{
			if (mInited)
			{
				videoEngine.StopPush(hdlVCE);

				mInited = false;
			}
		}
	}

	/**
	 * Stop PLay
	 * */
	public void onStopLive()
	{
		// Shutdown follows the same split as start-up. The handler's pending messages and the
		// surface callbacks are removed first, so no delayed message reaches the released camera
		// and no surface event can restart the engine while it is being torn down.
		mHandler.removeCallbacksAndMessages(null);
		if (!NetworkUtil.isSoftwareRenderDevice() && Build.VERSION.SDK_INT >= 11)
		{
			if (mSurfaceHolder != null)
				mSurfaceHolder.removeCallback(callback);
			if (mSurfaceHolderMyPreview != null)
				mSurfaceHolderMyPreview.removeCallback(callback);

			mTaskThread.execute(new StopLiveTask());
		} else
		{
			// The inline path takes mLock itself because stopLive does not.
			synchronized (mLock)
			{
				if (mSurfaceHolder != null)
					mSurfaceHolder.removeCallback(callback);
				if (mSurfaceHolderMyPreview != null)
					mSurfaceHolderMyPreview.removeCallback(callback);
				stopLive();
			}
		}
	}

	/**
	 * Sends only the right view's rect, the URL and its surface to the engine, leaving camera and
	 * capture settings unchanged. MSG_SURFACE_RESET calls it after the view is resized.
	 */
	public void resetDisplay()
	{
		int left = mSurfaceMyPreview.getLeft();
		int top = mSurfaceMyPreview.getTop();
		int right = mSurfaceMyPreview.getRight();
		int bottom = mSurfaceMyPreview.getBottom();
		VCEKKEnginPara param = new VCEKKEnginPara();// 还原
		param.ClientRect = new MRECT();
		param.ClientRect.setRect(left, top, right, bottom);
		param.Url = pushUrl;
		param.hDisplayDevice = mSurfaceHolderMyPreview.getSurface();
		videoEngine.ResetDisplay(hdlVCE, param);

	}

	/**
	 * switchover camera
	 */
	public void onSwitchCamClick()
	{
		// A frame must have arrived since the last switch. Clearing bOnPreview makes further
		// clicks wait for the next frame.
		if (!bOnPreview)
		{
			return ;
		}
		bOnPreview = false;
		int n = NetworkUtil.getCameraCount(mContext);
		// With a single camera, no switch happens, but bOnPreview stays cleared until the next
		// frame.
		if(n == 1 ){
			
			return ;
		}
		// Cycles through the cameras: with 2 cameras, 1 becomes 0 and 0 becomes 1.
		nCamID = (nCamID + 1) % n;
		AppLog.debug(TAG, "onSwitchCamClick CURCAMID=" + nCamID);
		// The current camera is released before the next one is opened.
		if (mCamera != null)
		{
			mCamera.release();// 1.关闭当前Camera对象，释放资源
			AppLog.debug(TAG, "onSwitchCamClick 1111");
			mCamera = null;
		}
		AppLog.debug(TAG, "onSwitchCamClick 2222");
		try
		{
			mCamera = Camera.open(nCamID);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (mCamera == null)
		{
			if (mVideoLiveListener != null)
			{
				mVideoLiveListener.notifyStartLive(false);
			}
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		
		AppLog.debug(TAG, "onSwitchCamClick 3333");
		getFalshModeInfo(parameters);
		try
		{
			mCamera.setPreviewDisplay(mSurfaceHolder);
			AppLog.debug(TAG, "onSwitchCamClick 4444");
			List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
			for (int i = 0; i < previewSizeList.size(); i++)
			{
				AppLog.debug("Calling", "size:" + previewSizeList.get(i).width + " "
						+ previewSizeList.get(i).height);
				if (previewSizeList.get(i).width == 640 && previewSizeList.get(i).height == 480)
				{
					parameters.setPreviewSize(640, 480);
					break;
				}
			}
			mCamera.setParameters(parameters);
			AppLog.debug(TAG, "onSwitchCamClick 555");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// resetCamera starts the new preview and tells the engine its size and direction.
		resetCamera();
	}


	/**
	 * Requires an open camera. It sends the preview size packed as width*10000 + height, so
	 * 640x480 becomes 6400480, then starts the preview with a fresh buffer and sends the
	 * direction, as StartPreview does.
	 */
	public void resetCamera()
	{
		Camera.Parameters p = mCamera.getParameters();
		Camera.Size previewSize = p.getPreviewSize();

		AppLog.debug(TAG, "Preview width=" + previewSize.width + " height=" + previewSize.height);
		videoEngine.PushControlSet(hdlVCE, CONTROLCODE_CHGPREVIEWSIZE, previewSize.width * 10000 + previewSize.height);

		mCamera.startPreview();

		byte[] m_brbuf = new byte[previewSize.width * previewSize.height * 2];
		mCamera.addCallbackBuffer(m_brbuf);
		mCamera.setPreviewCallbackWithBuffer(this);

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(nCamID, info);

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			videoEngine.PushControlSet(hdlVCE, CONTROLCODE_DIR, 0);
		} else
		{
			videoEngine.PushControlSet(hdlVCE, CONTROLCODE_DIR, 2);
		}
	}

	/**
	 * crop mode
	 */
	public void onCropMode(View view)
	{
		
			// Sends the crop-mode control with -1, whichever view was clicked.
			videoEngine.PushControlSet(hdlVCE, CONTROLCODE_CROPMODE, -1);
		
	}
	/**
	 * Last link status seen, from onPreviewFrame or event 1154; the frame path acts only when a
	 * new status differs from it.
	 */
	int nSubcode = 0;
	/**
	 * Called for each camera frame. The first call reports a successful start. Each frame goes to
	 * the engine, whose return value is compared with nSubcode; when it changes, statuses 1, 4 and
	 * 0 call notifyNetworkDisconnected(true), and the others only log.
	 */
	@Override
	public void onPreviewFrame(final byte[] mBrbuf, final Camera ca) {
		if(!bStartLiveNotified)
		{
			if(mVideoLiveListener != null)
			{
				mVideoLiveListener.notifyStartLive(true);
			}
			bStartLiveNotified = true;
		}
		try {

			bOnPreview = true;
			int status = videoEngine.OnPreviewFrame(hdlVCE,mBrbuf,mBrbuf.length);
				if(status!=nSubcode){
					nSubcode=status;
					if(nSubcode == 1){
							AppLog.debug(TAG, "CmdMsg.WM_RTMP_STATUS!!!!!!!!!!!!!!!broke!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
							if(mVideoLiveListener != null)
							{
								mVideoLiveListener.notifyNetworkDisconnected(true);
							}
							
						}else if(nSubcode == 2){
							AppLog.debug(TAG, "CmdMsg.WM_RTMP_STATUS!!!!!!!!!!!!!!!connected!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						}else if(nSubcode == 3){
							AppLog.debug(TAG, "CmdMsg.WM_RTMP_STATUS!!!!!!!!!!!!!!!poor!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					
						}else if(nSubcode == 4){
							if(mVideoLiveListener != null)
							{
								mVideoLiveListener.notifyNetworkDisconnected(true);
							}
							AppLog.debug(TAG, "CmdMsg.WM_RTMP_STATUS!!!!!!!!!!!!!!!bad!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						}else if(nSubcode == 5){
							AppLog.debug(TAG, "CmdMsg.WM_RTMP_STATUS!!!!!!!!!!!!!!!Normal!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						}
						else if(nSubcode == 0){
							AppLog.debug(TAG, "CmdMsg.WM_RTMP_STATUS!!!!!!!!!!!!!!!disconnected!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
							if(mVideoLiveListener != null)
							{
								mVideoLiveListener.notifyNetworkDisconnected(true);
							}
				
						}
				}
			// Hands the buffer back for the next frame; with buffered callbacks, the camera drops
			// frames while no buffer is queued.
			ca.addCallbackBuffer(mBrbuf);

		} catch (Exception e) {
			AppLog.debug("CameraTest", "addCallbackBuffer error");
		}

	}

	/**
	 * notifyStartLive gets false when the camera cannot open or CreatePush fails, and true on the
	 * first frame. notifyNetworkDisconnected gets true from engine status and false from
	 * connectivity broadcasts. setFlashMode gets torch support whenever a camera opens.
	 */
	public interface VideoLiveListener
	{
		void notifyStartLive(boolean isOk);

		void notifyNetworkDisconnected(boolean isFromBad);

		void setFlashMode(boolean enable);
	}

	/**
	 * Reports only loss of the network: when NetworkUtil.getNetworkType returns 0 or less, it
	 * notifies with false. Regaining a network is not reported.
	 */
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(NetworkUtil.getNetworkType(context) <= 0)
			{
				AppLog.info(TAG, "dis connected !!!!!!!!!!!!!");
				if(mVideoLiveListener != null)
				{
					mVideoLiveListener.notifyNetworkDisconnected(false);
				}
			}
				
		
		}
	};

	private Context mContext;

	/**
	 * Read by StartPreview and resetDisplay, so it must be set before the stream starts.
	 */
	public void setUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	private String pushUrl = null;

	/**
	 * True once a frame has arrived, until onSwitchCamClick clears it.
	 */
	public boolean isOnPreview()
	{
		return bOnPreview;
	}

	public void setVieoLiveListener(VideoLiveListener videoLiveListener)
	{
		mVideoLiveListener = videoLiveListener;
	}

	/**
	 * When true, the next surfaceChanged only resets the display through MSG_SURFACE_RESET, which
	 * clears this flag again.
	 */
	public void setIsChangeSurfaceSize(boolean mIsChangeSurfaceSize)
	{
		this.mIsChangeSurfaceSize = mIsChangeSurfaceSize;
	}

	/**
	 * When true, creating the right view's surface draws the small background image.
	 */
	public void setIsOnLiveSurface(boolean mIsOnLiveSurface)
	{
		this.mIsOnLiveSurface = mIsOnLiveSurface;
	}

	public void setBitMapWidth(float mBitMapWidth)
	{
		this.mBitMapWidth = mBitMapWidth;
	}

	public void setBitMapHigth(float mBitMapHigth)
	{
		this.mBitMapHigth = mBitMapHigth;
	}
	/***SurfaceView回调函数*******/
	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback()
	{

		// Only logs; nothing is stopped here.
		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			AppLog.debug(TAG, "surfaceDestroyed");
			if (mInited && videoEngine != null){
				AppLog.debug(TAG, "surfaceDestroyed:disable video");
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			AppLog.debug(TAG, "surfaceCreated");
			// One callback serves both views, so the holder is compared to find which surface was
			// created.
			if (mSurfaceHolderMyPreview == holder)
			{
				mMyPevCreated = true;
				// Below API 14 the left view is invisible (see initPortViews), so either surface
				// being created counts for both.
				if (Build.VERSION.SDK_INT < 14)
				{
					mSysPevCreated = true;
				}
				if(mIsOnLiveSurface)
				{
					drawBitMapSurface(mSurfaceHolderMyPreview, R.drawable.kk_room_onlive_small_bg, mBitMapWidth, mBitMapHigth);
				}			
			}
			else if (mSurfaceHolder == holder)
			{
				mSysPevCreated = true;
				// Same API 14 rule as above, applied from the left view's side.
				if (Build.VERSION.SDK_INT < 14)
				{
					mMyPevCreated = true;
				}
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			// A pending size change is handled only as a display reset, and start-up is skipped
			// for this event.
			if(mIsChangeSurfaceSize)
			{
				mHandler.sendEmptyMessage(MSG_SURFACE_RESET);
				return;
			}
			AppLog.debug(TAG, "surfaceChanged->" + width + "," + height);
			if (holder != null)
			{
				AppLog.info("TAG", "surfaceChanged");

				// Starts only once both surfaces exist and no push is running, so size changes
				// during a push do nothing here.
				if (mMyPevCreated && mSysPevCreated && !mInited) {
				// Same split as onStopLive: work goes to the TaskThread on API 11 or later without
				// software rendering, and runs inline under mLock otherwise.
				if (!NetworkUtil.isSoftwareRenderDevice() && Build.VERSION.SDK_INT >= 11)
				{
					mTaskThread.execute(new StartLiveTask());
				} else
				{
					synchronized (mLock)
					{
						if (StartPreview())
						{
							onStartPush();
						}
					}
				}
			     }
			}
		}
	};
}
