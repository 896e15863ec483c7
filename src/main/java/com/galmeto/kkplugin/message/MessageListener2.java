package com.galmeto.kkplugin.message;

/** 长连接回调接口 */
public interface MessageListener2 {
	
	/** 连接成功 */
	public abstract void onOpen();
	
	/** 断开连接 */
	public abstract void onClose(int code, String reason, boolean remote);
	
	/** 出现错误 */
	public abstract void onError(Exception e);

	/** 接收到返回的消息 */
	public abstract void onMessage(String s);
}
