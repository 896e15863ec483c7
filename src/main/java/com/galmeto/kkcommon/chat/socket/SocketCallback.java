package com.galmeto.kkcommon.chat.socket;

/**
 * socket消息异步回调监听者 
 */
public interface SocketCallback
{
    /**
     * 收到一条Socket文本消息时调用 
     * @param message
     */
    void onMessage(String message);

    /**
     * 接收到任何异常时调用 
     * @param ie
     */
    void onError(Exception ie);

    /**
     * 关闭一个连接时调用 
     * @param code
     * @param reason
     * @param remote
     */
    void onClose(int code, String reason, boolean remote);

    /**
     * 定义连接完成时需要做的事情
     */
    void onOpen();
}
