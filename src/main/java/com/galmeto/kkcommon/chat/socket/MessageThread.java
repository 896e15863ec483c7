package com.galmeto.kkcommon.chat.socket;

/**
 * 消息处理线程
 */
public abstract class MessageThread
    extends Thread
{
    protected String tag = "MessageThread";

    protected MessageThread()
    {
    }

    protected static void prepare()
    {
        /* no-op*/
    }

    protected abstract void handle(String json);

    /**
     * Final entry point; subclasses supply the work through handle.
     */
    protected final void process(String json)
    {
        handle(json);
    }

}
