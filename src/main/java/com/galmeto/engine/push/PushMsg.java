/*
 * Event codes passed as what to BaseEngine.messageProcess and from there to
 * OnPushMessageListener.onPushMessage. Only KKPUSH_MSG_TUNED_BITRATE gets extra handling: under
 * hard encode its Integer param1 becomes the active encoder's bitrate.
 */
package com.galmeto.engine.push;

public class PushMsg {

	/** 连接流成功消息
	 */
	public static final int KKPUSH_MSG_CONNECT_SUCCESS = 0x10000000;
	
	/** 连接流失败消息
	 */
	public static final int KKPUSH_MSG_CONNECT_FAILED = 0x10000006;
	
	/** 连接超时
	 */
	public static final int KKPUSH_MSG_CONNECT_TIMEOUT = 0x10000005;
	
	/** 推流失败
	 */
	public static final int KKPUSH_MSG_PUSH_FAILED = 0x10000007;
	
	/** 网络阻塞
	 */
	public static final int KKPUSH_MSG_NETWORK_BLOCK = 0x10000008;
	
	/** 动态码率信息
	 */
	public static final int KKPUSH_MSG_TUNED_BITRATE = 0x10000009;
	
	/** 视频帧信息
	 */
	public static final int KKPUSH_MSG_VIDEO_FPS = 0x10000010;
	
}
