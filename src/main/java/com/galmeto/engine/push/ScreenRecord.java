package com.galmeto.engine.push;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.util.Log;

import com.galmeto.engine.util.AndroidUtils;

/**
 * Pushes the screen: a virtual display of the MediaProjection draws into the input surface of a
 * SurfaceVideoEncoder (encodeRecord); audio comes through pushAudioData into the AudioEncoder.
 * Without a projection nothing can be recorded and startRecord returns -1.
 */
public final class ScreenRecord extends BaseEngine {
	private static final String TAG = "ScreenRecord";

	private final Context context;
	private final MediaProjection projection;
	private VirtualDisplay display;
	private AndroidUtils traffic;

	public ScreenRecord(Context context) {
		this(context, null);
	}

	public ScreenRecord(Context context, MediaProjection projection) {
		this.context = context;
		this.projection = projection;
	}

	/** @return 0, or the native engine's error code */
	public int create(PushParam pushParam) {
		int ret = native_create(pushParam);
		this.pushParam = pushParam;
		pushStatus = PushParam.KKPUSH_STATUS_NONE;
		traffic = new AndroidUtils();
		return ret;
	}

	/** @return 0; -1 without engine, url or projection; -2 when the encoders cannot start */
	public int startRecord(String url) {
		if (engineHandle == 0 || url == null || url.length() == 0 || projection == null) {
			Log.e(TAG, "startRecord: no engine, url or projection");
			return -1;
		}
		SurfaceVideoEncoder videoEncoder = null;
		try {
			videoEncoder = new SurfaceVideoEncoder(this, pushParam);
			encodeAudio = new AudioEncoder(this, pushParam);
			encodeRecord = videoEncoder;
		} catch (Exception e) {
			if (videoEncoder != null) {
				videoEncoder.stopEncoder();
			}
			Log.e(TAG, "startRecord: hard encoders cannot start");
			return -2;
		}
		display = projection.createVirtualDisplay(TAG, pushParam.getVideoWidth(), pushParam.getVideoHeight(),
				context.getResources().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
				encodeRecord.getSurface(), null, null);
		startPushTime = 0;
		int ret = native_startPush(url);
		if (ret == 0) {
			pushStatus = PushParam.KKPUSH_STATUS_START;
			encodeRecord.start();
			encodeAudio.start();
		} else {
			display.release();
			display = null;
			encodeRecord.stopEncoder();
			encodeRecord = null;
			// Its run releases the codec, and ends at once after this requestStop.
			encodeAudio.start();
			encodeAudio.requestStop();
			encodeAudio = null;
		}
		return ret;
	}

	public int stopRecord() {
		if (engineHandle == 0) {
			return -1;
		}
		pushStatus = PushParam.KKPUSH_STATUS_STOP;
		if (display != null) {
			display.release();
			display = null;
		}
		if (encodeRecord != null) {
			encodeRecord.stopEncoder();
			encodeRecord = null;
		}
		if (encodeAudio != null) {
			audioQueue.clear();
			encodeAudio.requestStop();
			encodeAudio = null;
		}
		startPushTime = 0;
		return native_stopPush();
	}

	public int destory() {
		int ret = 0;
		if (engineHandle != 0) {
			pushStatus = PushParam.KKPUSH_STATUS_NONE;
			ret = native_destory();
			engineHandle = 0;
		}
		if (projection != null) {
			projection.stop();
		}
		return ret;
	}

	public long getTransmitSize() {
		return traffic == null ? 0 : traffic.getTotalBytes();
	}

	/** Queued for the AudioEncoder while pushing; muted pushes send silence. */
	@Override
	public int pushAudioData(byte[] data, int dataLen, long timeStamp) {
		if (engineHandle == 0) {
			return -1;
		}
		if (pushStatus != PushParam.KKPUSH_STATUS_START || encodeAudio == null) {
			return -3;
		}
		if (startPushTime == 0) {
			startPushTime = timeStamp;
		}
		byte[] buffer = native_isMuted() ? new byte[dataLen] : data;
		audioQueue.offer(new MediaFrame(buffer, dataLen, 0, 0, timeStamp - startPushTime));
		return 0;
	}
}
