/*
 * Runs a live push session through the native push library, choosing per session between native
 * soft encoding and Java hard encoders. createEngine validates PushParam and adjusts it: hard
 * encode may round the video size up or fall back to soft encode. It then calls native_create.
 * startPush builds and starts the encoders and passes the URL to native_startPush. pushAudioData
 * and pushVideoData either call native methods directly or queue MediaFrames. stopPush stops the
 * encoders and the native push, and destoryEngine calls native_destory. pushStatus and
 * engineHandle gate the push calls, and startPushTime is the shared time base for queued frames.
 */
package com.galmeto.engine.push;

import android.os.Build;
import android.util.Log;

import com.galmeto.engine.live.EffectParam;

import java.util.Arrays;

public class PushEngine extends BaseEngine {


	private static String TAG = PushEngine.class.getSimpleName();
	
	/** 是否在后台推流 */
	private volatile boolean runBackGround = false;
	/**
	 * Filler frame sized previewWidth * previewHeight * 3 / 2, allocated only under hard encode in
	 * createEngine and setPreviewSize, and queued by BlackFrameFeeder.
	 */
	private byte[] blackBuf = null;
	/**
	 * Created only in createEngine, so getTransmitSize needs createEngine to have run first.
	 */
	private com.galmeto.engine.util.AndroidUtils androidUtils = null;
	
	/**
	 * Any path that returns early leaves encodeType set to soft encode: API below 19, no
	 * MediaCodec class, a failed VideoEncoder, or a pixel format flag of 0. The caller must read
	 * encodeType again afterwards.
	 */
	private void hardEncodeInit(PushParam pushParam) {
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			Log.i(TAG, "Phone does not support the MediaCodec API, SDK need > JELLY_BEAN_MR2");
			pushParam.setEncodeType(PushParam.PUSH_DATA_SOFT_ENCODE);
			return;
		}
		
		try 
		{
			// Loading the class by name tests whether MediaCodec exists without touching it
			// directly.
			Class.forName("android.media.MediaCodec");
			Log.i(TAG, "Phone supports the MediaCoded API");
		} catch (ClassNotFoundException e) 
		{
			Log.i(TAG, "Phone does not support the MediaCodec API");
			pushParam.setEncodeType(PushParam.PUSH_DATA_SOFT_ENCODE);
			return;
		}
		
		
		int videoWidth = 0;
		int videoHeight = 0;
		int spare = 0;

		// A rect, when present, decides the encoded size. Its right and bottom edges are pushed
		// out in place on the very object pushParam holds.
		MRect mRect = pushParam.getVideoRect();
		
		// 宽度对齐到32的倍数，高度对齐到16的倍数
		if (mRect != null) {

			videoWidth = mRect.right - mRect.left;
			
			// Example: right - left = 360 gives spare 8, so right grows by 24 and the width
			// becomes 384. A width that is already a multiple of 32 leaves pushParam's videoWidth
			// untouched.
			if ((spare = videoWidth % 32) != 0) {
				
				mRect.right += 32 - spare;
				videoWidth = videoWidth + 32 - spare;
				pushParam.setVideoWidth(videoWidth);
			}
			
			videoHeight = mRect.bottom - mRect.top;
			
			// Example: a height of 270 gives spare 14, so bottom grows by 2 and the height becomes
			// 272.
			if ((spare = videoHeight % 16) != 0) {
				
				mRect.bottom += 16 - spare;
				videoHeight = videoHeight + 16 - spare;
				pushParam.setVideoHeight(videoHeight);
			}

		} else {
			// Without a rect the configured size is rounded up instead. Example: width 1000 has
			// spare 8 and becomes 1024, and height 720 is already a multiple of 16 and stays.
			videoWidth = pushParam.getVideoWidth();
			if (videoWidth % 32 != 0) {
				spare = videoWidth % 32;
				videoWidth = videoWidth + 32 - spare;
				pushParam.setVideoWidth(videoWidth);
			}
			videoHeight = pushParam.getVideoHeight();
			if (videoHeight % 16 != 0) {
				spare = videoHeight % 16;
				videoHeight = videoHeight + 16 - spare;
				pushParam.setVideoHeight(videoHeight);
			}
		}

		// Smooth mode builds no VideoEncoder here; its TextureEncoder is only created in
		// startPush.
		if (pushParam.getPushMode() != PushParam.PUSH_CAMERA_MODE_SMOOTH) {
			
			try {
				// Any exception from building the encoder falls back to soft encode, with the
				// rounded size already written to pushParam.
				encodeVideo = new VideoEncoder(this, pushParam);
			} catch (Exception e) {
				pushParam.setEncodeType(PushParam.PUSH_DATA_SOFT_ENCODE);
				return;
			}

			// Size of one 4:2:0 frame, one full luma plane plus two quarter-size chroma planes.
			// Example: 384 x 272 gives 104448 * 3 / 2 = 156672 bytes.
			videoBufSize = videoWidth * videoHeight * 3 / 2;

			int flag = encodeVideo.getPixelFormatFlag();

			// A nonzero flag replaces the I420 target that createEngine set just before this call.
			if (flag != 0) {
				pushParam.setDstVideoFormat(flag);
			} else {
				Log.e(TAG, "hard encode video color is not support, using soft encode !");
				pushParam.setEncodeType(PushParam.PUSH_DATA_SOFT_ENCODE);
				return;
			}
		}

	}
	
	/**
	 * 创建引擎（推流前必须先创建）
	 * 
	 * @param pushParam
	 *            推流参数
	 * @return native_create 的返回值，参数无效时为 -1
	 */
	public int createEngine(PushParam pushParam) {
		
		int ret = -1;
		
		// Checks run in this order and stop at the first failure, leaving ret at -1 and the engine
		// state untouched. Only NV21, BGR32 and RGB32 pass as input formats.
		if(pushParam == null ) {
			Log.e(TAG, "[PUSH] push param is null, please input param value!");
			
		} else if (!PushParam.checkSupportType(pushParam.getAudioChannel(), PushParam.SUPPORT_AUDIO_CHANNEL)) {
			Log.e(TAG, "[PUSH] push param audio channel is not support, please input param value again!");
			
		} else if (!PushParam.checkSupportType(pushParam.getAudioSampleRate(), PushParam.SUPPORT_AUDIO_SAMPLERATE)) {
			Log.e(TAG, "[PUSH] push param audio sample rate is not support, please input param value again!");
			
		} else if (!PushParam.checkSupportType(pushParam.getVideoFormat(), PushParam.SUPPORT_VIDEO_FORMAT)) {
			Log.e(TAG, "[PUSH] push param video format is not support, it support NV21, please input param value again!");
			
		} else {
			
			// Default target format. hardEncodeInit may overwrite it with the encoder's pixel
			// format flag.
			pushParam.setDstVideoFormat(PushParam.PUSH_VIDEO_FORMAT_I420);
			
			// Smooth mode forces hard encode and needs API 19 or higher. Below that, -1 is
			// returned before native_create runs.
			if (pushParam.getPushMode() == PushParam.PUSH_CAMERA_MODE_SMOOTH) {
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				
					Log.e(TAG, "[PUSH] push param push mode smooth is not support, the android sdk is too less!");
					
					return ret;
				}
				pushParam.setEncodeType(PushParam.PUSH_DATA_HARD_ENCODE);
			}
			
			if (pushParam.getEncodeType() == PushParam.PUSH_DATA_HARD_ENCODE) {
				
				// hardEncodeInit may switch encodeType to soft, yet blackBuf is still allocated
				// here because the check came before the call.
				hardEncodeInit(pushParam);
				blackBuf = new byte[pushParam.getPreviewHeight() * pushParam.getPreviewWidth() * 3 / 2];
				
			}
			
			pushStatus = PushParam.KKPUSH_STATUS_NONE;
			
			// The native side receives pushParam after the changes above: rounded sizes, target
			// format and final encode type.
			ret = native_create(pushParam);
			
			// Kept whatever native_create returned, so later calls see this object even when ret
			// is nonzero.
			this.pushParam = pushParam;
			
			androidUtils = new com.galmeto.engine.util.AndroidUtils();
			
			Log.e(TAG, "createEngine ret = " + ret + "       engineHandle = " + engineHandle);
		}
		
		return ret;
	}

	/**
	 * 销毁引擎
	 * 
	 * @return 0：正常或引擎未创建；其它为错误代码
	 */
	public int destoryEngine() {
		
		int ret = 0;
		// With no engine this returns 0 without calling native code.
		if (engineHandle != 0) {
			
			//STATUS_NONE
			pushStatus = PushParam.KKPUSH_STATUS_NONE;
			
			ret = native_destory();
			if (ret != 0) {
				Log.e(TAG, "destoryEngine ERROR ret = " + ret);
			}
			
			// Cleared even when native_destory fails, so the push methods report -1 from here on.
			engineHandle = 0;
			
		}
		
		return ret;
		
	}
	
	/**
	 * 获取已传输数据大小
	 * 
	 * @return 长度，单位 为字节
	 */
	public long getTransmitSize() {
		// androidUtils is null until createEngine has run.
		return androidUtils.getTotalBytes();
	}
	
	/**
	 * 推流是否是静音
	 * 
	 * @return true表示是静音状态，否则false
	 */
	public boolean isPushMuted() {
		return native_isMuted();
	}
	
	public boolean isSupportHWEncode() {
		
		if (pushParam == null) {
			return false;
		}
		
		return pushParam.getEncodeType() == PushParam.PUSH_DATA_HARD_ENCODE;
	}
	
	/**
	 * 推送音频数据，静音时推送全零数据
	 * 
	 * @param data
	 *            音频数据源
	 * @param dataLen
	 *            音频数据长度
	 * @param timeStamp
	 *            时间戳(毫秒)
	 * @return 0:正常，-1：引擎未创建，-3：未开始推流
	 */
	@Override
	public int pushAudioData(byte[] data, int dataLen, long timeStamp) {
		
		int ret = 0;
		
		if (engineHandle == 0) {
			
			Log.e(TAG, "The engine is not create, please create first!!");
			
			ret = -1;
			
		} else if (pushStatus != PushParam.KKPUSH_STATUS_START) {
			
			Log.e(TAG, "The engine is not start push, please wait!!");
			ret = -3;
			
		} else {
			byte[] buffer = null;
			// While muted, a zero-filled buffer of dataLen bytes replaces the caller's data, so
			// timing continues and only the content is blanked.
			if(isPushMuted())
			{
				buffer = new byte[dataLen];
				Arrays.fill(buffer, (byte)0);
			}
			else
				buffer = data;
				
			
			
			if (pushParam.getEncodeType() == PushParam.PUSH_DATA_HARD_ENCODE && encodeAudio != null) {
				
				// The first audio frame after startPush sets the time base. Example: timestamps
				// 5000 then 5023 are queued as 0 and 23.
				if (startPushTime == 0) {
					startPushTime = timeStamp;
				}
				
				audioData = new MediaFrame(buffer, dataLen, 0, 0,
						timeStamp - startPushTime);
				// When the queue is full the frame is dropped, and ret still stays 0.
				audioQueue.offer(audioData);
				
			} else {
				
				// The soft path passes the absolute timestamp, not one relative to startPushTime.
				ret = native_pushAudioData(buffer, dataLen, timeStamp);
				
				if (ret != 0) {
					Log.e(TAG, "pushAudioData ERROR ret = " + ret);
				}
			}
		}
		
		return ret;
	}

	/**
	 * 推送视频采集数据，千帧模式下不处理
	 * 
	 * @param data
	 *            视频采集数据
	 * @param timeStamp
	 *            时间戳(毫秒)
	 * @return 0:正常，-1：引擎未创建，-2：硬编时尚未确定起始时间，-3：未开始推流
	 */
	public int pushVideoData(byte[] data, long timeStamp) {

		int ret = 0;

		if (engineHandle == 0) {

			Log.e(TAG, "The engine is not create, please create first!!");
			ret = -1;

		} else if (pushStatus != PushParam.KKPUSH_STATUS_START) {

			Log.e(TAG, "The engine is not start push, please wait!!");
			ret = -3;

		} else if (pushParam.getPushMode() != PushParam.PUSH_CAMERA_MODE_SMOOTH) {

			// In smooth mode no branch runs and 0 is returned, so camera buffers pushed here are
			// ignored.
			if (pushParam.getEncodeType() == PushParam.PUSH_DATA_HARD_ENCODE
					&& encodeVideo != null) {

				// Returns -2 until startPushTime is set, either by the first audio frame in
				// pushAudioData or by setStartPushTime, so video before that point is dropped.
				if (startPushTime == 0) {

					ret = -2;

				} else {

					// The frame length comes from data.length, as this method takes no length
					// argument.
					videoData = new MediaFrame(data, data.length, 0, 0,
							timeStamp - startPushTime);
					videoQueue.offer(videoData);
				}

			} else {

				// dataLen is passed as 0 here. The native side gets only the array and the
				// timestamp.
				ret = native_pushVideoData(data, 0, timeStamp);

				if (ret != 0) {

					Log.e(TAG, "pushVideoData ERROR ret = " + ret);
				}
			}

		}

		return ret;
	}

	/**
	 * 设置是否动态调整码率
	 * 
	 * @param enabled
	 *            true表示开启，反之false
	 * @return 0:正常
	 */
	public int setChangeBitRate(boolean enabled) {
		
		int ret = native_setChangeBitRate(enabled);
		
		if(ret != 0) {
			Log.e(TAG, "setChangeBitRate ERROR ret = " + ret);
		}
		
		return ret;
	}
	
	/**
	 * 设置推流特效
	 * @param effect 特效类型(EffectParam)
	 * @param config  特效配置
	 */
	public void setEffect(int effect, EffectParam config) {
		// The native return value is only logged. The texture encoder, when one exists, gets the
		// same effect with the current video size.
		int ret = native_setPushEffect(effect);
		if(null != textureEncoder && null != pushParam) {
			textureEncoder.setEffectConfig(effect, pushParam.getVideoWidth(), pushParam.getVideoHeight(), config);
		}
		
		Log.e(TAG,"EFFECT ret = " + ret);
	}
	
	/**
	 * 设置预览尺寸，需与相机预览分辨率一致
	 * 例如640 x 480, 1280 x 720
	 * 
	 * @param previewWidth
	 *            预览尺寸的宽
	 * @param previewHeight
	 *            预览尺寸的高
	 * @return 0:正常， <0以下错误代码
	 */
	public int setPreviewSize(int previewWidth, int previewHeight) {
		
		// Reads pushParam, so createEngine must have run. Under hard encode the filler buffer
		// follows the new size, e.g. 1280 x 720 gives 1382400 bytes.
		if (pushParam.getEncodeType() == PushParam.PUSH_DATA_HARD_ENCODE) {
			blackBuf = new byte[previewWidth * previewHeight * 3 / 2];
		}
		
		return native_setPreviewSize(previewWidth, previewHeight);
	}
	
	/**
	 * 设置原始输入宽高和格式
	 * @param sourceWidth
	 * @param sourceHeight
	 * @param format
	 * @return
	 */
	public int setPreviewSizeFormat(int sourceWidth, int sourceHeight,int format) {		
		return native_setPreviewSizeFormat(sourceWidth, sourceHeight, format);
	}

	/**
	 * 是否静音推流
	 * 
	 * @param muted
	 *            true表示屏蔽发送音频数据，false 反之
	 * @return 0：正常
	 */
	public int setPushMuted(boolean muted) {
		
		int ret = native_setMuted(muted);
		
		if(ret != 0) {
			
			Log.e(TAG, "setPushMuted ERROR ret = " + ret);
		}
		
		return ret;	
	}

	/**
	 * 设置是否后台推流，需在推流时才能够设置
	 * 
	 * @param runBackGround
	 *            true 后台推流，否则退后台画面停止更新
	 * @return 0：正常或未在推流
	 */
	public int setRunBackGround(boolean runBackGround) {
		
		int ret;
		
		// When not pushing, the flag is neither stored nor passed on. A call made before startPush
		// therefore has no effect.
		if(pushStatus != PushParam.KKPUSH_STATUS_START )
		{
			ret = 0;
		}
		else
		{
			Log.i(TAG, "setRunBackGround = " + runBackGround);
			boolean wasRunning = this.runBackGround;
			this.runBackGround = runBackGround;
			
			// Only a false-to-true change starts a feeder thread, so a repeated true call does not
			// start a second one. Under soft encode no thread is started.
			if(!wasRunning && this.runBackGround && pushParam.getEncodeType() == PushParam.PUSH_DATA_HARD_ENCODE)
			{
				// A call that turns runBackGround on while pushing starts a feeder thread. It loops
				// until runBackGround becomes false.
				Thread thread = new Thread(new BlackFrameFeeder());
				thread.start();
			}
			// Smooth mode's texture encoder also learns the flag, and the native side is told in
			// every case while pushing.
			if(textureEncoder != null)
				textureEncoder.setBackground(this.runBackGround);
			
			ret = native_setRunBackGround(runBackGround);
		}
		return ret;
	}
	
	/**
	 * 设置视频翻转
	 * 
	 * @param val
	 *            PUSH_VIDEO_FLIP_NONE、PUSH_VIDEO_FLIP_HORIZONTAL 或 PUSH_VIDEO_FLIP_VERTICAL，其它值忽略
	 */
	public void setVideoFlip(int val) {
		
		// Any other value is dropped without a native call and without an error.
		if (val == PushParam.PUSH_VIDEO_FLIP_HORIZONTAL
				|| val == PushParam.PUSH_VIDEO_FLIP_VERTICAL
				|| val == PushParam.PUSH_VIDEO_FLIP_NONE)
		{
			native_setVideoFlip(val);
		}
	}
	
	/**
	 * 设置多个视频翻转值
	 * @param values 翻转值数组，为空时忽略
	 */
	public void setVideoFlipMult(int values[])
	{
		// A null or empty array never reaches the native side.
		if(values != null && values.length != 0)
		{
			native_setVideoFlipMult(values);
		}
	}
	
	/**
	 * 设置画面矩形大小（相对于预览宽高而言）
	 * @param rect  画面矩形
	 * @return 0：正常；0以下为错误代码
	 */
	public int setVideoRect(MRect rect) {
		return native_setVideoRect(rect);
	}
	
	/**
	 * 设置画面旋转值
	 * 
	 * @param val
	 *            PUSH_VIDEO_ROTATE_90、PUSH_VIDEO_ROTATE_180 或 PUSH_VIDEO_ROTATE_270
	 * @return 0：正常
	 */
	public int setVideoRotate(int val) {
		return native_setVideoRotate(val);
	}
	
	/**
	 * 开始推流，硬编时同时启动音视频编码器
	 * 
	 * @param URL 推流地址
	 * @return 0：正常；-1：引擎未创建或地址为空；-2：硬编启动失败
	 */
	public int startPush(String URL) {
		
		int ret = -1;
		
		// Returns -1 when there is no engine or the URL is empty, with nothing started.
		if (engineHandle == 0) {
			
			Log.e(TAG, "[ startPush ] The engine is not create, please create first!!");
			
		} else if (URL == null || "".equalsIgnoreCase(URL)) {
			
			Log.e(TAG, "[PUSH] push url can not null!");
			
		} else {
			
			if (pushParam.getEncodeType() == PushParam.PUSH_DATA_HARD_ENCODE) {
				
				try {
					// Each call builds fresh encoders. The VideoEncoder created in hardEncodeInit
					// is replaced by this started one.
					encodeAudio = new AudioEncoder(this, pushParam);
					encodeAudio.start();
					
					if (pushParam.getPushMode() != PushParam.PUSH_CAMERA_MODE_SMOOTH) {
						
						encodeVideo = new VideoEncoder(this, pushParam);
						encodeVideo.start();
						
					} else {
						
						// Smooth mode creates a TextureEncoder but starts nothing here.
						textureEncoder = new TextureEncoder();
					}
				} catch (Exception e) {
					ret = -2;
					// On a failed encoder build only the audio encoder is asked to stop.
					// pushStatus stays as it was and -2 is returned.
					if (encodeAudio != null) encodeAudio.requestStop();
					Log.e(TAG, "startPush hard encode is error!");
					return ret;
				}
			}

			// Cleared so that the first audio frame of this session sets a new time base.
			startPushTime = 0;
			
			ret = native_startPush(URL);
			if (ret != 0) {
				Log.e(TAG, "startPush ERROR ret = " + ret);
				// A native failure stops the encoders started above, and pushStatus does not
				// become START.
				if (pushParam.getEncodeType() == PushParam.PUSH_DATA_HARD_ENCODE) {
					if (textureEncoder != null) {
						textureEncoder.stopRecording();
						textureEncoder = null;
					}
					if (encodeVideo != null) encodeVideo.requestStop();
					if (encodeAudio != null) encodeAudio.requestStop();
				}
				
			} else {
				// START is set only after native_startPush returns 0. pushAudioData and
				// pushVideoData require it.
				pushStatus = PushParam.KKPUSH_STATUS_START;
			}
		}
		
		return ret;
	}
	
	/**
	 * 停止推流
	 * 
	 * @return 0：正常；-1：引擎未创建
	 */
	public int stopPush() {
		
		int ret;
		
		if (engineHandle == 0) {
			
			ret = -1;
			Log.e(TAG, "[ stopPush ] The engine is not create, please create first!!");
			
		} else {
			
			// Set before any teardown so that concurrent push calls start returning -3 at once.
			pushStatus = PushParam.KKPUSH_STATUS_STOP;
			
			if (pushParam.getEncodeType() == PushParam.PUSH_DATA_HARD_ENCODE) {
				
				// Smooth mode has no video queue to drain. Otherwise queued video frames are
				// discarded before the encoder is told to stop.
				if (pushParam.getPushMode() == PushParam.PUSH_CAMERA_MODE_SMOOTH && textureEncoder != null) {
					textureEncoder.stopRecording();
					textureEncoder = null;
				} else if (encodeVideo != null) {
					videoQueue.clear();
					encodeVideo.requestStop();
				}
				
				if (encodeAudio != null) {
					audioQueue.clear();
					encodeAudio.requestStop();
				}
			}
			
			// Clearing this ends any BlackFrameFeeder loop at its next check.
			runBackGround = false;
			startPushTime = 0;
			
			ret = native_stopPush();
			if (ret != 0) 
			{
				Log.e(TAG, "stopPush ERROR ret = " + ret);
			} 
			else 
			{
				pushStatus = PushParam.KKPUSH_STATUS_STOP;
			}
		}
		
		return ret;
	}
	
	/** 后台推流时周期性送入填充帧 */
	public final class BlackFrameFeeder implements Runnable {

		/**
		 * The feeder reads the engine's fields directly on each pass, so changes made on other
		 * threads show up in the next iteration.
		 */
		private PushEngine engine = PushEngine.this;
		/**
		 * Pause between filler frames, also sent as the frame interval to sendTextureFrame.
		 */
		private int intervalMs = 60;
		private int index = 0;

		public BlackFrameFeeder() {
			// Frame numbering for sendTextureFrame starts at 1 and rises by one per pass.
			index = 1;
		}

		@Override
		public final void run() {

			// The loop checks the volatile flag on each pass and exits within one interval after
			// setRunBackGround(false) or stopPush.
			while (engine.runBackGround) {
				// Smooth mode with a texture encoder sends a texture frame. Any other mode queues
				// the filler buffer.
				if(engine.pushParam.getPushMode() == PushParam.PUSH_CAMERA_MODE_SMOOTH && engine.textureEncoder != null)
					engine.textureEncoder.sendTextureFrame(index++, intervalMs);
				else{
					// Every queued frame refers to the same blackBuf array. No copy is made.
					byte[] buf = engine.blackBuf;
					int size = buf.length;

					MediaFrame frame = new MediaFrame(buf, size, 0,
							0, (System.currentTimeMillis() - engine.startPushTime));
					// A full queue drops the filler frame. The timestamp is the current wall-clock
					// time minus startPushTime.
					engine.videoQueue.offer(frame);

				}

				try {
					Thread.sleep(intervalMs);
				} catch (InterruptedException e) {
					// An interrupt is only logged. The loop goes on until runBackGround turns
					// false.
					e.printStackTrace();
				}

			}
		}

	}
}
