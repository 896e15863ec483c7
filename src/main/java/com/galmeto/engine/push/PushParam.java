/*
 * Holds each push setting as a plain field with a getter and setter, plus the constant sets
 * allowed for those settings. PushEngine.createEngine first validates audio channel, sample rate
 * and input format through checkSupportType. It then edits this same object in place: it sets
 * dstVideoFormat, may force or drop hard encode through encodeType, and may round videoWidth,
 * videoHeight and the videoRect edges up. Since the engine keeps the instance, later reads see the
 * adjusted values. setAudioChannel and setVideoFormat translate their argument rather than storing
 * it as given.
 */
package com.galmeto.engine.push;

import android.graphics.ImageFormat;

/**
 * Mutable with no synchronization. The engine keeps and changes the same instance the caller
 * passed in, so caller and engine share one set of values.
 */
public class PushParam {
	
	/**
     * 推流媒体服务器地址
     */
	private String rtmpURL;
	
	/** 日志打印级别 0-不打印，1-打印，2-打印详细日志 */
	private int logFlag;
	
	/** 是否是无视频源 true是无视频源 */
	private boolean noVideo = false;

	/** 当前采集视频的宽度 */
	private int videoWidth;
	
	/** 当前采集视频的高度 */
	private int videoHeight;
	
	/** 当前采集视频的帧率 */
	private int videoFrameRate;
	
	/** 视频码率 */
	private int videoBitRate;
	
	/** 是否启用动态码率 */
	private boolean dynamicRate = false;
	
	/**
	 * 视频编码质量参数（crf）
	 */
	private int crf;
	
	/**
	 * H.264 编码档次，见 PUSH_*_PROFILE
	 */
	private int profile;

	/** 输入视频格式，见 PUSH_VIDEO_FORMAT_* */
	private int videoFormat;
	
	/**类型包括***/
	public static final int PUSH_VIDEO_FORMAT_I420 = 0x50000811;	//YUV格式 I420,默认
	
	/**
	 * Accepted as input by checkSupportType. setVideoFormat maps Android's ImageFormat.NV21 to
	 * this code.
	 */
	public static final int PUSH_VIDEO_FORMAT_NV21 = 0x70000002; //YUV格式 NV21
	
	public static final int PUSH_VIDEO_FORMAT_RGB32 = 0x17000777; //RGB 格式 RGBA 

	/**
	 * Not in the input list of checkSupportType. Neither is I420, which createEngine uses only as
	 * the default target format.
	 */
	public static final int PUSH_VIDEO_FORMAT_NV12 = 0x70000003; //YUV格式 NV12 

	public static final int PUSH_VIDEO_FORMAT_BGR32	= 0x17001777; //RGB 格式 BGR 
	
	/** 目标视频格式 */
	private int dstVideoFormat;
	
	/** 推流模式，PUSH_CAMERA_MODE_NORMAL 或 PUSH_CAMERA_MODE_SMOOTH */
	private int pushMode;


	/**
	 * 音频采样率 支持 8000 11025 12000 16000 22050 24000 32000 36000 44100 48000
	 */
	private int audioSampleRate;

	/**
	 * 音频通道个数 支持1,2
	 */
	private int audioChannel;
	
	/** 画面翻转值，见 PUSH_VIDEO_FLIP_* */
	private int videoFlip;

	/** 画面旋转值，见 PUSH_VIDEO_ROTATE_* */
	private int videoRotate;

	/** 画面矩形 */
	private MRect videoRect;

	/** 摄像头采集数据的预览宽度 */
	private int previewWidth;

	/** 摄像头采集数据的预览高度 */
	private int previewHeight;

	/**
	 * 音频码率
	 */
	private int audioBitRate;
	
	/**
	 * 编码方式，PUSH_DATA_SOFT_ENCODE 或 PUSH_DATA_HARD_ENCODE
	 */
	private int encodeType;

	/**
	 * checkSupportType accepts these ten rates, and createEngine rejects any other sample rate.
	 */
	public static final int PUSH_AUDIO_SAMPLERATE_8000 = 8000;

	public static final int PUSH_AUDIO_SAMPLERATE_11025 = 11025;

	public static final int PUSH_AUDIO_SAMPLERATE_12000 = 12000;

	public static final int PUSH_AUDIO_SAMPLERATE_16000 = 16000;

	public static final int PUSH_AUDIO_SAMPLERATE_22050 = 22050;

	public static final int PUSH_AUDIO_SAMPLERATE_24000 = 24000;

	public static final int PUSH_AUDIO_SAMPLERATE_32000 = 32000;

	public static final int PUSH_AUDIO_SAMPLERATE_36000 = 36000;

	public static final int PUSH_AUDIO_SAMPLERATE_44100 = 44100;

	public static final int PUSH_AUDIO_SAMPLERATE_48000 = 48000;

	/**
	 * The stored channel count is compared against these two values. setAudioChannel produces them
	 * only from its own input codes, 16 and 12.
	 */
	public static final int PUSH_AUDIO_CHANNLE_MONO = 1;

	public static final int PUSH_AUDIO_CHANNEL_STEREO = 2;

	/**
	 * Stored through setProfile. Nothing in the shown engine code reads the profile.
	 */
	public static final int PUSH_BASELINE_PROFILE = 1;

	public static final int PUSH_HIGH_PROFILE = 2;

	public static final int PUSH_MAIN_PROFILE = 3;

	/**
	 * PushEngine.setVideoFlip sends only these three values to the native side.
	 */
	public static final int PUSH_VIDEO_FLIP_HORIZONTAL = 2;

	public static final int PUSH_VIDEO_FLIP_NONE = 0;

	public static final int PUSH_VIDEO_FLIP_VERTICAL = 4;

	/**
	 * PushEngine.setVideoRotate passes its value through without checking it against these.
	 */
	public static final int PUSH_VIDEO_ROTATE_180 = 2;

	public static final int PUSH_VIDEO_ROTATE_270 = 3;

	public static final int PUSH_VIDEO_ROTATE_90 = 1;

	/** 推送状态：无动作状态 */
	public static final int KKPUSH_STATUS_NONE = 0x00;

	/** 推送状态：推流状态 */
	public static final int KKPUSH_STATUS_START = 0x01;

	/** 推送状态：停止状态 */
	public static final int KKPUSH_STATUS_STOP = 0x02;

	/**
	 * 推送状态：错误状态
	 */
	public static final int KKPUSH_STATUS_ERROR = 0x03;

	/**
	 * 普通模式
	 */
	public static final int PUSH_CAMERA_MODE_NORMAL = 1;

	/**
	 * 千帧模式
	 */
	public static final int PUSH_CAMERA_MODE_SMOOTH = 2;

	/**
	 * 不打印log
	 */
	public static final int PUSH_LOGFLAG_INFO = 0;

	/**
	 * 打印错误log
	 */
	public static final int PUSH_LOGFLAG_ERROR = 1;
	
	/**
	 * 打印具体信息log
	 */
	public static final int PUSH_LOGFLAG_DEBUG = 2;

	/**
	 * 软编码
	 */
	public static final int PUSH_DATA_SOFT_ENCODE = 1;

	/**
	 * 硬编码
	 */
	public static final int PUSH_DATA_HARD_ENCODE = 2;

	/**
	 * 判断音频或者视频支持类型
	 */
	public static final int SUPPORT_AUDIO_CHANNEL = 1;
	
	/**
	 * Selectors for checkSupportType's second argument, choosing which list the value is matched
	 * against.
	 */
	public static final int SUPPORT_AUDIO_SAMPLERATE = 2;
	
	public static final int SUPPORT_VIDEO_FORMAT = 3;
	
	/**
	 * Returns false for any selector other than the three SUPPORT_* values, and for values not in
	 * the chosen list.
	 */
	public static boolean checkSupportType(int value, int type) {
		
		boolean ret = false;
		
		switch (type) {
			
		case SUPPORT_AUDIO_CHANNEL:
			
			// Example: a channel count of 0 from setAudioChannel fails here, so createEngine
			// returns -1.
			if(value == PUSH_AUDIO_CHANNLE_MONO 
				|| value == PUSH_AUDIO_CHANNEL_STEREO) {
				ret = true;
			}
			
			break;
			
		case SUPPORT_AUDIO_SAMPLERATE:
			
			if (value == PUSH_AUDIO_SAMPLERATE_8000 
					|| value == PUSH_AUDIO_SAMPLERATE_11025 
					|| value == PUSH_AUDIO_SAMPLERATE_11025 
					|| value == PUSH_AUDIO_SAMPLERATE_12000 
					|| value == PUSH_AUDIO_SAMPLERATE_16000 
					|| value == PUSH_AUDIO_SAMPLERATE_22050 
					|| value == PUSH_AUDIO_SAMPLERATE_24000
					|| value == PUSH_AUDIO_SAMPLERATE_32000 
					|| value == PUSH_AUDIO_SAMPLERATE_36000 
					|| value == PUSH_AUDIO_SAMPLERATE_44100 
					|| value == PUSH_AUDIO_SAMPLERATE_48000) {
				
				ret = true;
			}
			
			break;
			
		case SUPPORT_VIDEO_FORMAT:
			
			// Only these three codes pass. A format set through setVideoFormat must map to one of
			// them for createEngine to proceed.
			if (value == PUSH_VIDEO_FORMAT_NV21 
					|| value == PUSH_VIDEO_FORMAT_BGR32
					|| value == PUSH_VIDEO_FORMAT_RGB32) {
				
				ret = true;
			}
			break;
			
		default:
			break;
		
		}
		
		return ret;
	}
	
	public int getAudioBitRate() {
		return audioBitRate;
	}

	public int getAudioChannel() {
		return audioChannel;
	}

	public int getAudioSampleRate() {
		return audioSampleRate;
	}

	public int getCrf() {
		return crf;
	}

	/**
	 * createEngine sets this to I420. Under hard encode, hardEncodeInit may then replace it with
	 * the encoder's pixel format flag.
	 */
	protected int getDstVideoFormat() {
		return dstVideoFormat;
	}
	
	/** 获得编码方式 分为软编和硬编 */
	public int getEncodeType() {
		// The value after createEngine can differ from what was set: smooth mode forces hard
		// encode, and a failed hard setup falls back to soft.
		return encodeType;
	}

	public int getLogFlag() {
		return logFlag;
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	public int getProfile() {
		return profile;
	}

	public int getPushMode() {
		return pushMode;
	}

	/** 获得推流地址的值 **/
	public String getRtmpURL() {
		return rtmpURL;
	}

	public int getVideoBitRate() {
		return videoBitRate;
	}

	/** 获得画面翻转值 **/
	public int getVideoFlip() {
		return videoFlip;
	}
	
	/** 获得输入视频格式 */
	public int getVideoFormat() {
		return videoFormat;
	}

	/** 获得当前采集视频的帧率 */
	public int getVideoFrameRate() {
		return videoFrameRate;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public MRect getVideoRect() {
		return videoRect;
	}

	/** 获得画面旋转值 */
	public int getVideoRotate() {
		return videoRotate;
	}

	/** 获得当前采集视频的宽度 */
	public int getVideoWidth() {
		// Under hard encode this may be the width rounded up to a multiple of 32 after
		// createEngine.
		return videoWidth;
	}

	public boolean isDynamicRate() {
		return dynamicRate;
	}

	public boolean isNoVideo() {
		return noVideo;
	}

	public void setAudioBitRate(int audioBitRate) {
		this.audioBitRate = audioBitRate;
	}

	/** 将 16 映射为单声道，12 映射为立体声，其它值为 0 */
	public void setAudioChannel(int audioChannel) {
		
		// Example: setAudioChannel(1) stores 0, not mono, because only 16 and 12 are translated.
		if (audioChannel == 16) {
			
			this.audioChannel = 1;
			
		} else if (audioChannel == 12) {
			
			this.audioChannel = 2;
		} else {
			this.audioChannel = 0;
		}
	}

	public void setAudioSampleRate(int audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}
	
	public void setCrf(int crf) {
		this.crf = crf;
	}
	
	public void setDstVideoFormat(int dstVideoFormat) {
		this.dstVideoFormat = dstVideoFormat;
	}
	
	public void setDynamicRate(boolean isDynamicRate) {
		this.dynamicRate = isDynamicRate;
	}

	/** 设置编码方式 分为软编和硬编 */
	public void setEncodeType(int encodeType) {
		// createEngine may overwrite this value.
		this.encodeType = encodeType;
	}
	
	/** 设置日志等级类型 */
	/** 0，不打印，1打印错误类型，2打印debug和error */
	public void setLogFlag(int logFlag) {
		this.logFlag = logFlag;
	}

	public void setNoVideo(boolean noVideo) {
		this.noVideo = noVideo;
	}

	/**
	 * 采集摄像头数据的预览高度
	 *
	 * @param previewHeight
	 */
	public void setPreviewHeight(int previewHeight) {
		this.previewHeight = previewHeight;
	}

	/**
	 * 采集摄像头数据的预览宽度
	 *
	 * @param previewWidth
	 */
	public void setPreviewWidth(int previewWidth) {
		this.previewWidth = previewWidth;
	}

	public void setProfile(int profile) {
		this.profile = profile;
	}
	
	/** 设置推流模式 分为千帧和非千帧 */
	public void setPushMode(int pushMode) {
		// Smooth mode makes createEngine force hard encode and needs API 19 or higher.
		this.pushMode = pushMode;
	}

	/** 设置推流地址 */
	public void setRtmpURL(String rtmpURL) {
		this.rtmpURL = rtmpURL;
	}

	public void setVideoBitRate(int videoBitRate) {
		this.videoBitRate = videoBitRate;
	}

	/**
	 * 设置画面翻转值
	 *
	 * @param videoFlip
	 *            见 PUSH_VIDEO_FLIP_*
	 */
	public void setVideoFlip(int videoFlip) {
		this.videoFlip = videoFlip;
	}

	/** 设置输入视频格式，Android 的 NV21 转为 PUSH_VIDEO_FORMAT_NV21 */
	public void setVideoFormat(int videoFormat) {
		
		// Any other value is stored unchanged, so it must already be one of the
		// PUSH_VIDEO_FORMAT_* codes.
		if (videoFormat == ImageFormat.NV21) {
			this.videoFormat = PUSH_VIDEO_FORMAT_NV21;
		} else {
			this.videoFormat = videoFormat;
		}
		
	}

	/** 视频帧率，表示每秒钟捕捉视频帧数 */
	public void setVideoFrameRate(int videoFrameRate) {
		this.videoFrameRate = videoFrameRate;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}
	
	/**
	 * 设置画面矩形大小（相对于预览宽高而言）
	 * @param videoRect  画面矩形
	 */
	public void setVideoRect(MRect videoRect) {
		// The rect is stored by reference. Under hard encode, createEngine widens its right and
		// bottom edges in place on this same object.
		this.videoRect = videoRect;
	}

	/**
	 * 设置画面旋转值
	 * @param videoRotate
	 *            见 PUSH_VIDEO_ROTATE_*
	 */
	public void setVideoRotate(int videoRotate) {
		this.videoRotate = videoRotate;
	}
	
	/** 采集视频数据宽度 */

	public void setVideoWidth(int videoWidth) {
		// hardEncodeInit also calls this with the rounded width when padding is needed.
		this.videoWidth = videoWidth;
	}
}
