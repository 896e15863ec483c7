/*
 * Base for a message-handling thread: a subclass supplies handleMessage, and dispatch hands it
 * each received string.
 */
package com.galmeto.kkplugin.message;

/** 长连接数据消息处理类 */
public abstract class MessageWorker extends Thread {
    /** Thread name */
    protected String threadName = "MessageThread";

    protected static void initialize() {
    }

    protected MessageWorker() {
    }

    /** 处理消息数据 */
    protected abstract void handleMessage(String s);

    /** 接收到消息 */
    protected final void dispatch(String s) {
        /** 处理接收到的字符串的消息内容 */
        handleMessage(s);
    }
}
