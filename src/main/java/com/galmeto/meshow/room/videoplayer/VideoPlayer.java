/*
 * Controls playback of one stream into a SurfaceView through the shared PlayerEngine, starting
 * when both the surface and the caller are ready. setVideoSource records the URL, takes the engine
 * and a handle from KKTVEngineClassMgr, then calls connectVideo. connectVideo builds VCEParameters
 * from the view's bounds and either starts playback or resumes it, depending on mState.
 * mVlcHandler turns engine events and size messages into listener calls and view resizing. The
 * surface callback stops playback when the surface goes away, and stop releases the engine
 * reference and the handle under mLock.
 */
package com.galmeto.meshow.room.videoplayer;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galmeto.meshow.room.PlaySurface;
import com.galmeto.meshow.util.NetworkUtil;
import com.galmeto.meshow.util.AppLog;
import com.galmeto.meshow.util.TaskThread;

public class VideoPlayer {

	private KKTVEngineClassMgr classManager;
	private final String TAG = "VideoPlayer";
	private int engineHandle = 0;
	private static int UNINITED = -1;
	/**
	 * Starts as UNINITED and is only read by wait_init.
	 */
	private int binit = UNINITED;
	private static int INIT_FAILED = 1;

	SurfaceHolder mSurfaceHolder;
	private PlayerEngine playerEngine;
	String mVideoUrl;
	/**
	 * mState moves from READY or STOP to PLAY in connectVideo, from PLAY to VIDEO_DISABLE in
	 * disableVideo, and to STOP in stop.
	 */
	private final int STATE_READY = 1;
	private final int STATE_PLAY = 3;
	private final int STATE_STOP = 4;
	private final int STATE_VIDEO_DISABLE = 5;
	private final int VIDEO_FAIL = 17;
	private final long CONTROLCODE_BASE = 0;
	/**
	 * Control codes are offsets from CONTROLCODE_BASE; connectVideo sends them only when
	 * bOnliveFlag is set.
	 */
	private final long CONTROLCODE_MAXBUF = (CONTROLCODE_BASE + 9);
	private final long CONTROLCODE_MINBUF = (CONTROLCODE_BASE + 10);

	/**
	 * Receives loading callbacks: onBuffLoading when a start begins, onLoadingComplete and
	 * onStreamLoadFailed from engine events via mVlcHandler.
	 */
	public interface VideoPlayListener {
		public int MSG_RTMP_STATE_DISCONNECTED = 0;
		public int MSG_RTMP_STATE_BROKE = 1;
		public int MSG_RTMP_STATE_CONNECTED = 2;
		public int MSG_RTMP_STATE_POOR = 3;
		public int MSG_RTMP_STATE_BAD = 4;
		public int MSG_RTMP_STATE_NORMAL = 5;
		public int MSG_RTMP_STATE_LOAD_FAILED = 17;

		void notifyNetworkState(int nMsgType);

		void onLoadingComplete();

		void onBuffLoading();

        void onStreamLoadFailed();
	}

	/**
	 * Playback starts from a surface change only when both surfaceReady and activityReady are
	 * true.
	 */
	boolean surfaceReady;
	boolean activityReady;

	int mState = STATE_READY;
	/**
	 * Serializes setVideoSource, stop and disableVideo, which all read and change playerEngine and
	 * mState.
	 */
	private Object mLock = new Object();
	private boolean bOnliveFlag = false;

	private SurfaceView mSurfaceView;
	private boolean bIsNeon = false;
	private VideoPlayListener videoPlayListener;
	private Context context;
	private boolean bIsAudio = false;

	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			AppLog.error(TAG, "==============111222surfaceCreated");
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			AppLog.error(TAG, "==============111222surfaceChanged->" + width
					+ "," + height + " mState=" + mState);
			// Records the holder so connectVideo and changeSurfaceSize can use it, then retries
			// playback with the last URL.
			surfaceReady = true;
			mSurfaceHolder = holder;
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

			if (activityReady) {
				if (mState == STATE_STOP) {
					mState = STATE_READY;
				}
				AppLog.debug(TAG, "==============111222surfaceChanged activityReady = "
						+ activityReady);
				setVideoSource(mVideoUrl);
			} else {
				AppLog.debug(TAG, "surfaceChanged activityReady = " + activityReady);
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			AppLog.error(TAG, "==============111222surfaceDestroyed");
			// Passes false so the callback stays registered. activityReady is cleared as well, so
			// a recreated surface does not restart playback by itself; startPlayIfStoped must set
			// activityReady again.
			stopTaskDestroy(false);
			mSurfaceHolder = null;
			activityReady = false;
			surfaceReady = false;
		}
	};

	final void loadFailed() {
		if (videoPlayListener != null) {
			videoPlayListener.onStreamLoadFailed();
		}
	}

	private void startLoading() {
		if (videoPlayListener != null) {
			videoPlayListener.onBuffLoading();
		}
	}

	final void stopLoading() {
		if (videoPlayListener != null) {
			videoPlayListener.onLoadingComplete();
		}
	}

	/**
	 * Registered with the engine as its event handler; each message is checked both for an "event"
	 * value in its data and for its what code.
	 */
	private Handler mVlcHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null || msg.getData() == null)
				return;

			// libvlc player events: 260 playing, 266 load failed
			switch (msg.getData().getInt("event")) {
			case 260:
				stopLoading();
				break;
			case 266:
				loadFailed();
				break;
			default:
				break;
			}

			switch (msg.what) {
			// Matches PlayerEngine.HANDLER_SURFACE_SIZE; the payload is the SizeData built in
			// setSurfaceSize.
			case 3:
				PlayerEngine.SizeData data = (PlayerEngine.SizeData) msg.obj;
				changeSurfaceSize(data.videoHeight, data.videoWidth,
						data.visibleHeight, data.visibleWidth);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sets the surface buffer to the frame size and the view to the visible size. It does nothing
	 * after surfaceDestroyed has cleared the holder, and it needs the view to be a PlaySurface.
	 */
	final void changeSurfaceSize(int height, int width, int surfaceHeight,
			int surfaceWidth) {
		if (mSurfaceHolder != null) {
			mSurfaceHolder.setFixedSize(width, height);

			((PlaySurface) mSurfaceView).setSize(surfaceWidth, surfaceHeight);

		}
	}

	/**
	 * surfaceReady is read from the PlaySurface because the surface may already exist before the
	 * callback is added, in which case no surfaceChanged would arrive.
	 */
	public VideoPlayer(SurfaceView surfaceView, Context context, boolean isAudio) {

		obj = this;
		mSurfaceView = surfaceView;
		mSurfaceView.getHolder().addCallback(callback);
		surfaceReady = ((PlaySurface) surfaceView).isSurfaceReady();
		mState = STATE_READY;
		activityReady = true;
		bIsNeon = NetworkUtil.isNeonSupported();
		this.context = context;
		bIsAudio = isAudio;

	}

	/**
	 * Points to the most recently built player; onDestroy(true) clears it only if it still refers
	 * to that instance.
	 */
	public static VideoPlayer obj;

	public void setState(int iState) {
		mState = iState;
	}

	/**
	 * Restarts with the stored URL after a stop or a video disable. It also sets activityReady, so
	 * a later surfaceChanged restarts play as well.
	 */
	public void startPlayIfStoped() {
		activityReady = true;
		AppLog.debug(TAG, "startPlayIfStoped,mState = " + mState + " surfaceReady = " + surfaceReady);
		if ((mState == STATE_STOP || mState == STATE_VIDEO_DISABLE)
				&& surfaceReady == true) {

			if (mState == STATE_STOP)
				mState = STATE_READY;
			if (mVideoUrl != null)
				setVideoSource(mVideoUrl);
		}
	}

	private class DestroyTask extends TaskThread.BackgroundTask {

		private boolean mbIsFinish = false;

		public DestroyTask(boolean finish) {
			super();
			mbIsFinish = finish;
		}

		@Override
		public void doInBackGround() {
			stopTaskDestroy(mbIsFinish);
		}
	}

	/**
	 * Always stops playback. With finish true it also unregisters the callback and drops the view
	 * and holder, so this player cannot be started again.
	 */
	final void stopTaskDestroy(boolean finish) {
		AppLog.debug(TAG, "stopTaskDestroy " + finish);
		stop();
		if (finish) {
			if (mSurfaceView != null) {
				mSurfaceView.getHolder().removeCallback(callback);
			} else if (mSurfaceHolder != null) {
				mSurfaceHolder.removeCallback(callback);
			}
			callback = null;
			mSurfaceView = null;
			mSurfaceHolder = null;
		}
	}

	public void onDestroy(boolean finish) {
		AppLog.debug(TAG, "onDestroy " + finish);

		mState = STATE_STOP;
		stopTaskDestroy(finish);
		if (finish && obj == this) {
			obj = null;
		}
	}

	/**
	 * Returns false right away on INIT_FAILED or on interruption; otherwise it polls every 50 ms
	 * while binit is UNINITED.
	 */
	boolean wait_init() {
		if (binit == INIT_FAILED)
			return false;
		while (binit == UNINITED) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Restarts play on the current engine with fresh bounds and the stored URL, without
	 * createEngine and without setting hDevice.
	 */
	public void brokenStart() {
		if (playerEngine != null) {
			int left = mSurfaceView.getLeft();
			int top = mSurfaceView.getTop();
			int right = mSurfaceView.getRight();
			int bottom = mSurfaceView.getBottom();

			VCEParameters param = new VCEParameters();
			param.ClientRect = new MRECT();
			param.ClientRect.setRect(left, top, right, bottom);
			AppLog.debug(TAG, ">>>>>>>>>>>>>>left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
			param.Url = mVideoUrl;
			param.CPUType = (bIsNeon) ? 1 : 0;
			param.androidVersion = Build.VERSION.SDK_INT;
			param.appContext = context.getApplicationContext();
			param.mHandler = mVlcHandler;
			param.playMode = (bIsAudio) ? PlayerEngine.PLAYMODE_AUDIO
					: PlayerEngine.PLAYMODE_VIDEO;
			playerEngine.startPlay(param);
		}
	}

	/**
	 * The engine singleton is only stopped and dereferenced here, not destroyed, and the handle
	 * goes back to classManager. mState becomes STOP even if nothing was playing.
	 */
	public void stop() {
		synchronized (mLock) {
			if (playerEngine != null) {
				AppLog.error(TAG, ">>2266start Stop");
				if (playerEngine != null) {
					playerEngine.stopPlay();
					AppLog.debug(TAG, "Stop ok and close");
				}

				playerEngine = null;
			}
			AppLog.debug(TAG, "Close ok and Objectdestroy");
			if (classManager != null)
				classManager
						.Objectdestroy(
								KKTVEngineClassMgr.VIDEOPLAYENGINE,
								engineHandle);
			classManager = null;
			AppLog.error(TAG, "2266Objectdestroy ok ");
			mState = STATE_STOP;
		}
	}

	public void disableVideo() {
		synchronized (mLock) {
			AppLog.error(TAG, ">>disableVideo");
			// Only a playing stream can be disabled; any other state is just logged.
			if (mState == STATE_PLAY && playerEngine != null) {
				playerEngine.videoDisableEx(engineHandle, true);
				mState = STATE_VIDEO_DISABLE;
			} else {
				AppLog.error(TAG, "disableVideo but mState="
						+ mState);
				AppLog.error(TAG, "disableVideo but vce=" + playerEngine);
			}
		}
	}

	public void connectVideo() {
		AppLog.verbose(TAG, "==============111222connectVideo");
		if (mSurfaceView != null) {
			if (mSurfaceHolder == null)
				mSurfaceHolder = mSurfaceView.getHolder();

			// Any missing piece makes this return without changing mState, so a later
			// setVideoSource can retry.
			if (mSurfaceHolder == null || mVideoUrl == null || playerEngine == null) {
				 AppLog
				 .debug(TAG, "connectVideo but mSurfaceHolder = "
				 + mSurfaceHolder);
				 AppLog.debug(TAG, "connectVideo but mVideoUrl = "
				 + mVideoUrl);
				 AppLog.debug(TAG, "connectVideo but vce = " + playerEngine);


				return;
			}


            // The view's bounds relative to its parent become the client rectangle; PlayerEngine
            // derives the surface size from right - left and bottom - top.
            int left = mSurfaceView.getLeft();
            int top = mSurfaceView.getTop();
            int right = mSurfaceView.getRight();
            int bottom = mSurfaceView.getBottom();

            VCEParameters param = new VCEParameters();
            param.ClientRect = new MRECT();
            param.ClientRect.setRect(left, top, right, bottom);
            AppLog.debug(TAG, ">>>>>>>>>>>>>>left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
            param.Url = mVideoUrl;
            param.CPUType = (bIsNeon) ? 1 : 0;
            param.androidVersion = Build.VERSION.SDK_INT;
            param.appContext = context.getApplicationContext();
            param.mHandler = mVlcHandler;
            param.playMode = (bIsAudio) ? PlayerEngine.PLAYMODE_AUDIO
                    : PlayerEngine.PLAYMODE_VIDEO;

            // A fresh start: it reports loading, creates the engine if needed, starts play and
            // moves to PLAY.
            if (mState == STATE_STOP || mState == STATE_READY) {
                AppLog.error(TAG, "=====>>port init");

                startLoading();

                param.hDevice = mSurfaceHolder.getSurface();

                AppLog.error(TAG,
                        "vce.Create(hdlVCE, param)");
                playerEngine.createEngine(context.getApplicationContext());
                if (bOnliveFlag) {
                    playerEngine.PlayControl(engineHandle, CONTROLCODE_MAXBUF, 20);
                    playerEngine.PlayControl(engineHandle, CONTROLCODE_MINBUF, 15);
                }

                AppLog.error(TAG, "==============111222 Start(hdlVCE)");
                playerEngine.startPlay(param);
                mState = STATE_PLAY;
                AppLog.error(TAG, "==============111222 Start(hdlVCE) end");

                ViewPort port = new ViewPort();
                port.ClientRect = new MRECT();
                port.ClientRect.setRect(left, top, right, bottom);
                port.Mode = 0;
                port.Rotate = 0;

                playerEngine.SetViewPort(engineHandle, port);
            }else if(mState == STATE_VIDEO_DISABLE){
                AppLog.error(TAG, "resume video");
                param.hDevice = mSurfaceHolder.getSurface();
                playerEngine.resetDisplayEx(engineHandle, param);

                mState = STATE_PLAY;
            }
		}
	}

	/**
	 * VIDEO_DISABLE counts as paused as well as STOP.
	 */
	public boolean isVideoPaused() {
		return mState == STATE_STOP || mState == STATE_VIDEO_DISABLE;
	}

	public void setVideoSource(String strVideoUrl) {
		synchronized (mLock) {
			AppLog.info(TAG, "==test setVideoSource->" + strVideoUrl
					+ ",vce=" + playerEngine + " surfaceReady = " + surfaceReady);
			// The URL is stored even when the surface is not ready, so surfaceChanged or
			// startPlayIfStoped can start it later.
			this.mVideoUrl = strVideoUrl;
			if (surfaceReady) {
				if (mState == STATE_READY || mState == STATE_VIDEO_DISABLE
						|| mState == STATE_STOP) {
					AppLog.info(TAG, "==test setVideoSource 1");
					// stop clears playerEngine, so a new handle is requested on the first call
					// after each stop.
					if (playerEngine == null) {
						playerEngine = PlayerEngine.getInstance();
						classManager = new KKTVEngineClassMgr();
						int[] pObjHandle = new int[1];
						int res = classManager
								.ObjectCreate(
										KKTVEngineClassMgr.VIDEOPLAYENGINE,
										pObjHandle);
						AppLog.debug(TAG, "ObjectCreate,res=" + res);
						// A result of 0 (success) uses the handle written to pObjHandle. Otherwise
						// the handle is left at 0.
						if (res != 0) {
							engineHandle = 0;
						} else {
							engineHandle = pObjHandle[0];
						}

					}

					AppLog.info(TAG, "==test setVideoSource 2");
					connectVideo();
					AppLog.info(TAG, "==test setVideoSource 3");
				} else {
					AppLog.debug(TAG, "setVideoSource but mState = " + mState);
				}
			}
		}
	}

	public void setVideoPlayListener(VideoPlayListener listener) {
		videoPlayListener = listener;
	}

	/**
	 * It only takes effect on the next fresh start in connectVideo.
	 */
	public void setOnliveFlag(boolean bIsOnlive) {
		bOnliveFlag = bIsOnlive;
	}
}
