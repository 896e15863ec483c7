/*
 * Abstract base holding the state a push engine shares with its encoders: the native handle, the
 * hard encoder instances, two frame queues of capacity 20, the start time, the push status and the
 * parameters, plus the native entry points the subclass calls. Frames either go straight to a
 * native push method or become MediaFrames in videoQueue or audioQueue, timed relative to
 * startPushTime. messageProcess takes numbered events, applies a tuned bitrate to whichever hard
 * encoder is active, and then hands every event to the registered listener.
 */
package com.galmeto.engine.push;

import java.util.concurrent.ArrayBlockingQueue;

public abstract class BaseEngine {

	/**
	 * A zero value is read as "no engine": PushEngine checks it before pushing, stopping or
	 * destroying, and sets it back to 0 in destoryEngine.
	 */
	protected int engineHandle = 0;
	protected SurfaceVideoEncoder encodeRecord = null;
	protected VideoEncoder encodeVideo = null;
	protected AudioEncoder encodeAudio = null;
	protected TextureEncoder textureEncoder = null;
	protected MediaFrame videoData = null;
	protected MediaFrame audioData = null;
	protected OnPushMessageListener mOnMessageListener = null;
	protected int videoBufSize = 0;

	/**
	 * ArrayBlockingQueue.offer returns false instead of blocking when all 20 slots are full, so
	 * producers that use offer drop the frame.
	 */
	protected ArrayBlockingQueue<MediaFrame> videoQueue = new ArrayBlockingQueue<MediaFrame>(20);
	protected ArrayBlockingQueue<MediaFrame> audioQueue = new ArrayBlockingQueue<MediaFrame>(20);
	/**
	 * Zero means no time base yet. Queued frames carry timestamp minus this value, so the first
	 * frame that sets it gets timestamp 0.
	 */
	protected long startPushTime = 0;
	protected int pushStatus = PushParam.KKPUSH_STATUS_NONE;//no push 0, is start 1, stop 2
	protected PushParam pushParam = null;
	
	protected ArrayBlockingQueue<MediaFrame> getAudioQueue() {
		return audioQueue;
	}
	
	public PushParam getPushParam() {
		return pushParam;
	}

	public int getPushStatus() {
		return pushStatus;
	}

	public long getStartPushTime() {
		return startPushTime;
	}

	public TextureEncoder getTextureEncoder() {
		return textureEncoder;
	}

	protected ArrayBlockingQueue<MediaFrame> getVideoQueue() {
		return videoQueue;
	}
	
	protected native int native_create(PushParam pushParam);
	
	protected native int native_destory();
	
	protected native boolean native_isMuted();
	
	protected native int native_startPush(String rtmpURL);
	
	protected native int native_setVideoRotate(int rotate);
	
	protected native int native_setVideoFlip(int flip);
	
	protected native int native_setVideoFlipMult(int[] value);
	
	protected native int native_setVideoRect(MRect rect);
	
	protected native int native_setPreviewSize(int previewWidth, int previewHeight);
	
	protected native int native_setPreviewSizeFormat(int previewWidth, int previewHeight, int format);
	
	
	protected native int native_pushVideoData(byte[] data, int dataLen, long timeStamp);
	
	protected native int native_pushAudioData(byte[] data, int dataLen, long timeStamp);
	
	protected native int native_setMuted(boolean val);
	
	protected native int native_stopPush();
	
	public native static String native_getImage(int pushtime);
	
	protected native int native_convertColorFormat(int videoType, byte[] inData,byte[] outData);
	
	protected native int native_setRunBackGround(boolean val);
	
	protected native int native_setChangeBitRate(boolean val);
	
	protected native int native_setPushEffect(int effect);
	
	/**
	 * Everything sits inside the listener check, so with no listener set even a tuned bitrate is
	 * not applied to any encoder.
	 */
	protected void messageProcess(int what, Object param1, Object param2) {
		
		if (mOnMessageListener != null) {
			
			switch (what) {
			
			case PushMsg.KKPUSH_MSG_TUNED_BITRATE:
				
				// Only hard encode owns a Java encoder to retune. param1 is unboxed through an
				// Integer cast, so for this message it must be a non-null Integer.
				if (pushParam != null && pushParam.getEncodeType() == PushParam.PUSH_DATA_HARD_ENCODE) {
					
					// encodeRecord wins if set. Otherwise the push mode picks VideoEncoder or
					// TextureEncoder.
					if (encodeRecord != null) {
						
						encodeRecord.setBitrate((Integer) param1);
						
					} else {
						
						if (pushParam.getPushMode() != PushParam.PUSH_CAMERA_MODE_SMOOTH) {
						
							if (encodeVideo != null) 
							{
							
								encodeVideo.setBitrate((Integer) param1);
							}
						} else {
							
							if (textureEncoder != null) 
							{
							
								textureEncoder.setBitrate((Integer) param1);
							}
						}
					}
				}
				break;

			default:
				break;
			}
			
			// Runs for every message code, including the bitrate message already applied above.
			mOnMessageListener.onPushMessage(what, param1, param2);

		}
	}
	
	/**
	 * 推送音频数据
	 * @param data 音频数据源
	 * @param dataLen 音频数据长度
	 * @param timeStamp 时间戳(毫秒)
	 * @return 0:正常
	 */
	public abstract int pushAudioData(byte[] data, int dataLen, long timeStamp);
	
	/**
	 * Unlike PushEngine.pushAudioData, this goes to the native side with no handle, status or mute
	 * check.
	 */
	protected int sendAACData(byte[] data, int dataLen, long timeStamp) {
		return native_pushAudioData(data, dataLen, timeStamp);
	}
	
	/**
	 * 直接推送已编码的h264数据
	 * @param data 视频数据
	 * @param dataLen  视频数据长度
	 * @param timeStamp 时间戳(毫秒)
	 * @return 0:正常
	 */
	public int sendH264Data(byte[] data, int dataLen, long timeStamp) {
		// No handle or status check is done here, and dataLen is passed through as given.
		return native_pushVideoData(data, dataLen, timeStamp);
	}
	
	public final void setOnMessageListener(OnPushMessageListener onMessageListener) {
		this.mOnMessageListener = onMessageListener;
	}
	
	/**
	 * A nonzero value lets PushEngine.pushVideoData queue hard-encoded frames before any audio
	 * frame has set the time base.
	 */
	public void setStartPushTime(long startPushTime) {
		this.startPushTime = startPushTime;
	}
	
	public interface OnPushMessageListener {
		void onPushMessage(int what, Object param1, Object param2);
	}
	
}
