package com.galmeto.kkcommon.chat.socket;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 建立Socket连接 
 */
public final class ChatSocket
    extends org.a.a.a_2
{

    private SocketCallback callback;

    public ChatSocket(String host, int port)
        throws URISyntaxException
    {
        super(new URI(host), new org.a.b.c_2(), null, 20000);
    }

    /**
     * The callback is cleared before h() runs, so any event raised during or after it reaches no
     * one.
     */
    public void disconnect()
    {
        callback = null;
        h();
    }

    public void clearCallback()
    {
        if (callback != null)
        {
            callback = null;
        }
    }

    /**
     * Each event override forwards only while a callback is set; otherwise the event is discarded.
     */
    @Override
    final public void a(Exception e)
    {
        if (callback != null)
            callback.onError(e);
    }

    @Override
    public final void a(int code, String reason, boolean remote)
    {
        if (callback != null)
            callback.onClose(code, reason, remote);
    }

    public void setCallback(SocketCallback callback)
    {
        this.callback = callback;
    }
    
    @Override
    final public void a(String message)
    {
        if (callback != null)
            callback.onMessage(message);
    }

    @Override
    final public void b()
    {
        if (callback != null)
            callback.onOpen();
    }

}
