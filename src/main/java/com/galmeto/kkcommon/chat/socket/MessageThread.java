package com.galmeto.kkcommon.chat.socket;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 消息处理线程
 */
public abstract class MessageThread
    extends Thread
{
    protected String tag = "MessageThread";

    private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();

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

    /**
     * Queues one message text; the thread starts with the first one and handles them in order.
     */
    public final void enqueue(String json)
    {
        if (json == null)
            return;
        queue.offer(json);
        synchronized (this)
        {
            if (getState() == State.NEW)
            {
                setDaemon(true);
                start();
            }
        }
    }

    @Override
    public void run()
    {
        prepare();
        try
        {
            while (!isInterrupted())
                process(queue.take());
        }
        catch (InterruptedException e)
        {
            // SocketConnection ends the thread when its connection closes.
        }
    }

}
